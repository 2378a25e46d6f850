// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.advancements.AdvancementProgress): whether a player has an advancement.
package net.minecraft.advancements;

public class AdvancementProgress {
    /**
     * Here the flag is fixed at construction, while the game works it out from the advancement's
     * criteria.
     */
    private final boolean done;

    public AdvancementProgress(boolean done) {
        this.done = done;
    }

    /** isDone */
    public boolean m_8193_() {
        return done;
    }
}

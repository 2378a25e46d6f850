// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.server.PlayerAdvancements): the ids of the advancements a player has earned.
package net.minecraft.server;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;

public class PlayerAdvancements {
    /** Host-set: earned advancement ids. */
    public final Set<ResourceLocation> earned = new HashSet<>();

    /** getOrStartProgress */
    public AdvancementProgress m_135996_(Advancement advancement) {
        // Returns a new object each call, not Minecraft's kept progress.
        return new AdvancementProgress(earned.contains(advancement.m_138327_()));
    }
}

// Stand-in for the Forge 47 host API (net.minecraftforge.fml.ModList): the loaded mod ids.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    /** Mods the host runs with: the mod itself, GameStages, Forge and Minecraft. */
    public final Set<String> loaded = new LinkedHashSet<>(List.of("minecraft", "forge", "questory", "gamestages"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}

// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.level.biome.Biome): a biome kind.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;

public class Biome {
    /** Host hook: the biome registry (the server's registry access in the game); bind biome tags here. */
    public static final Registry<Biome> REGISTRY = new Registry<>(Biome::new);
}

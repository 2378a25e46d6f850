// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.level.block.Blocks): vanilla blocks the host names.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Blocks {
    /** AIR */
    public static final Block f_50016_ = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("minecraft", "air"));
}

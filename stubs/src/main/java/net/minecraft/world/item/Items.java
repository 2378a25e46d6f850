// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.item.Items): vanilla items the project names.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    /** AIR */
    public static final Item f_41852_ = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", "air"));
}

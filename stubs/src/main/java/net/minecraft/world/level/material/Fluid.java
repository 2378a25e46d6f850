// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.level.material.Fluid): a fluid kind, named by its registry id.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class Fluid {
    /** getBucket: the "<id>_bucket" item, as vanilla names water_bucket and lava_bucket; air for minecraft:empty */
    public Item m_6859_() {
        ResourceLocation id = BuiltInRegistries.f_257020_.m_7981_(this);
        if (id == null || id.m_135815_().equals("empty")) return Items.f_41852_;
        // Flowing fluids look up flowing_*_bucket here; Minecraft returns their source's bucket.
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id.m_135827_(), id.m_135815_() + "_bucket"));
    }
}

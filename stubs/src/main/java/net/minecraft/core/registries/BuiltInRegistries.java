// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.core.registries.BuiltInRegistries): the item and entity type registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public class BuiltInRegistries {
    /** ITEM */
    public static final Registry<Item> f_257033_ = new Registry<>(Item::new);
    /** ENTITY_TYPE */
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>(EntityType::new);
    /** BLOCK */
    public static final Registry<Block> f_256975_ = new Registry<>(Block::new);
    /** FLUID */
    public static final Registry<Fluid> f_257020_ = new Registry<>(Fluid::new);
}

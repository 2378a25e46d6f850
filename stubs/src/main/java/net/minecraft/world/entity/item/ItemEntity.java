// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.entity.item.ItemEntity): an item stack lying in a level.
package net.minecraft.world.entity.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("minecraft", "item")), level);
        // No random motion or pickup delay is set here, unlike the game's constructor.
        m_6034_(x, y, z);
        this.stack = stack;
    }

    /** getItem */
    public ItemStack m_32055_() {
        return stack;
    }
}

// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.item.Item): an item kind, named by its registry id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    /** getMaxStackSize */
    public int m_41459_() {
        // Every item stacks to 64 here; in the game an item can stack to 1 or 16.
        return 64;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this));
    }
}

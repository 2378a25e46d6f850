// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.level.block.Block): a block kind, named by its registry id.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState = new BlockState(this);

    /** defaultBlockState */
    public BlockState m_49966_() {
        return defaultState;
    }

    @Override
    public String toString() {
        // Gives the bare registry id, unlike Minecraft, which wraps it as Block{id}.
        return String.valueOf(BuiltInRegistries.f_256975_.m_7981_(this));
    }
}

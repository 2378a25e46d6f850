// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.level.StructureManager): which structure has a piece in each chunk column.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final Map<Long, ResourceLocation> pieces = new HashMap<>();

    /** getStructureWithPieceAt(BlockPos, ResourceKey) */
    public StructureStart m_220488_(BlockPos pos, ResourceKey<Structure> key) {
        // Matches by chunk column, ignoring height, unlike Minecraft, which needs a structure
        // piece's box to contain the position.
        ResourceLocation here = pieces.get(pos.chunkKey());
        return key.m_135782_().equals(here) ? new StructureStart(here) : StructureStart.f_73561_;
    }

    /** Host hook: a piece of that structure (null: none) in the chunk column of pos. */
    public void setStructure(BlockPos pos, ResourceLocation structure) {
        if (structure == null) pieces.remove(pos.chunkKey());
        else pieces.put(pos.chunkKey(), structure);
    }
}

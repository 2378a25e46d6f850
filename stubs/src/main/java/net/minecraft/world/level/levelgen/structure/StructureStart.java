// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.level.levelgen.structure.StructureStart): a placed structure, or none.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.resources.ResourceLocation;

public class StructureStart {
    /** INVALID_START */
    public static final StructureStart f_73561_ = new StructureStart(null);
    private final ResourceLocation structure;

    public StructureStart(ResourceLocation structure) {
        this.structure = structure;
    }

    /** isValid */
    public boolean m_73603_() {
        return structure != null;
    }
}

// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.level.levelgen.structure.Structure): a structure kind (only named by keys here).
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}

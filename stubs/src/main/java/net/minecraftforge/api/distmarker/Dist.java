// Stand-in for the Forge 47 host API (net.minecraftforge.api.distmarker.Dist): physical sides.
package net.minecraftforge.api.distmarker;

public enum Dist {
    /**
     * Forge also has DEDICATED_SERVER.
     */
    CLIENT
}

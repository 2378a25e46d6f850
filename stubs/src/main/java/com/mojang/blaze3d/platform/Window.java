// Stand-in for the Minecraft 1.20.1 host API (com.mojang.blaze3d.platform.Window): a fixed window size at GUI scale 1.
package com.mojang.blaze3d.platform;

/**
 * GUI scale is fixed at 1.0 here, unlike the real Window.
 */
public class Window {
    private final int width, height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getGuiScaledWidth */
    public int m_85445_() { return width; }

    /** getGuiScaledHeight */
    public int m_85446_() { return height; }

    /** getGuiScale */
    public double m_85449_() { return 1.0; }
}

// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.client.Minecraft): the client singleton with player, font, screen, window and resource manager.
package net.minecraft.client;

import java.io.File;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;

    /** gameDirectory */
    public final File f_91069_;
    /** font */
    public final Font f_91062_ = new Font();
    /** player: null until the host's first player joins */
    public LocalPlayer f_91074_;
    /** screen */
    public Screen f_91080_;
    /**
     * The window is fixed at 854 by 480 here, while the game's window takes its size from the real
     * display.
     */
    private final Window window = new Window(854, 480);
    private final ReloadableResourceManager resourceManager;

    /** As in the game, the constructed client becomes the instance. */
    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        this.resourceManager = new ReloadableResourceManager(gameDirectory.toPath());
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** getResourceManager */
    public ResourceManager m_91098_() {
        return resourceManager;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** getFrameTime: the host renders on whole ticks, so no partial tick. */
    public float m_91297_() {
        return 0.0F;
    }

    /** setScreen: (re)initialises the new screen with the window's GUI size. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }
}

// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.client.gui.narration.NarratableEntry): type bound of addRenderableWidget; the host has no narrator.
package net.minecraft.client.gui.narration;

/**
 * An empty interface here, while the game's interface declares the narration methods.
 */
public interface NarratableEntry {
}

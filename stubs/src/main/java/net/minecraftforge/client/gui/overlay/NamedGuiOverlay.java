// Stand-in for the Forge 47 host API (net.minecraftforge.client.gui.overlay.NamedGuiOverlay): an overlay layer by its id.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id) {
}

/*
 * Turns an icon spec into a texture location and draws it as a size-by-size square. Item ids map
 * to item textures, and other paths are used as texture paths.
 */
package org.braretec.questory.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Draws a quest icon spec (item id, item:/tag: forms, builtin or a texture path, with optional "; k=v" modifiers). */
public final class QuestIconRenderer {
    private static final String DEFAULT_ITEM = "minecraft:writable_book";

    private QuestIconRenderer() {}

    public static void render(GuiGraphics g, String icon, int x, int y, int size) {
        ResourceLocation texture = textureOf(icon);
        if (texture != null) g.m_280163_(texture, x, y, 0.0F, 0.0F, size, size, size, size);
    }

    private static ResourceLocation textureOf(String icon) {
        // Only the part before the first ';' is used, so modifiers never change which texture is
        // drawn.
        String spec = icon == null ? "" : icon.split(";", 2)[0].trim();
        // A tag has no single texture; it and builtin show the default book.
        if (spec.isEmpty() || spec.equals("builtin") || spec.startsWith("tag:")) spec = DEFAULT_ITEM;
        if (spec.startsWith("item:")) spec = spec.substring(5);
        ResourceLocation rl = ResourceLocation.m_135820_(spec);
        // When the parse yields null, render draws nothing.
        if (rl == null) return null;
        String path = rl.m_135815_();
        if (path.startsWith("textures/")) return rl;
        // A path such as icons/star.png gains the textures/ prefix; any other path, such as
        // diamond, becomes textures/item/diamond.png.
        if (path.endsWith(".png")) return new ResourceLocation(rl.m_135827_(), "textures/" + path);
        return new ResourceLocation(rl.m_135827_(), "textures/item/" + path + ".png");
    }
}

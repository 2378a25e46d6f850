/*
 * Draws a fixed sample: a title, a finished and an open quest square joined by a dependency line,
 * and their labels, all clipped to the panel. Every theme value is read at render time, so
 * property edits appear on the next frame. drawQuest adds the hover outline and the icon.
 */
package org.braretec.questory.client.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.braretec.questory.theme.property.ThemeProperties;

/** A small quest book sample drawn with the current theme property values. */
class ThemePreviewPanel {
    private final int x, y, w, h;
    private final Font font;

    ThemePreviewPanel(int x, int y, int w, int h, Font font) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.font = font;
    }

    void render(GuiGraphics g, int mouseX, int mouseY) {
        int text = ThemeProperties.TEXT_COLOR.get();
        // Lower bounds keep squares at least 4 pixels and the line at least 1 pixel; e.g. a
        // thickness of 0.4 rounds to 0 and becomes 1.
        int size = Math.max(4, ThemeProperties.QUEST_WIDGET_SIZE.get());
        int thickness = Math.max(1, (int) Math.round(ThemeProperties.DEPENDENCY_LINE_THICKNESS.get()));
        g.m_280588_(x, y, x + w, y + h);
        g.m_280509_(x, y, x + w, y + h, ThemeProperties.BACKGROUND_COLOR.get());
        g.m_280488_(font, ThemeProperties.TITLE_TEXT.get(), x + 6, y + 6, text);
        // The open quest sits three sizes right of the finished one, leaving a gap of two sizes
        // for the line.
        int qy = y + 22, doneX = x + 12, openX = doneX + size * 3;
        // Centres the line on the squares; e.g. size 24 with thickness 2 puts it 11 pixels down.
        int ly = qy + (size - thickness) / 2;
        g.m_280509_(doneX + size, ly, openX, ly + thickness, ThemeProperties.DEPENDENCY_LINE_COLOR.get());
        drawQuest(g, doneX, qy, size, ThemeProperties.QUEST_COMPLETED_COLOR.get(), text, mouseX, mouseY);
        drawQuest(g, openX, qy, size, ThemeProperties.QUEST_COLOR.get(), text, mouseX, mouseY);
        g.m_280488_(font, "Done", doneX, qy + size + 4, text);
        g.m_280488_(font, "Open", openX, qy + size + 4, text);
        g.m_280618_();
    }

    private void drawQuest(GuiGraphics g, int qx, int qy, int size, int fill, int outline, int mouseX, int mouseY) {
        if (mouseX >= qx && mouseX < qx + size && mouseY >= qy && mouseY < qy + size) {
            // The outline is a rectangle one pixel larger on each side in the text colour, drawn
            // before the fill so only its border stays visible.
            g.m_280509_(qx - 1, qy - 1, qx + size + 1, qy + size + 1, outline);
        }
        g.m_280509_(qx, qy, qx + size, qy + size, fill);
        ResourceLocation icon = ResourceLocation.m_135820_(ThemeProperties.QUEST_ICON.get());
        // An unparsable icon id gives null and no icon. The 16-pixel icon is drawn only when the
        // square can hold it, centred; e.g. size 24 gives an offset of 4.
        if (icon != null && size >= 16) {
            int o = (size - 16) / 2;
            g.m_280163_(icon, qx + o, qy + o, 0.0F, 0.0F, 16, 16, 16, 16);
        }
    }
}

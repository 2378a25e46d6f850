/*
 * Chapter editor tab for the chapter's quest defaults. loadFromChapter copies the default shape
 * and size into two text fields, and saveToChapter writes them back. The shape is saved trimmed,
 * with no check against known shape names.
 */
package org.braretec.questory.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;

import org.braretec.questory.quest.ChapterData;

/** Defaults tab: the shape and size that the chapter's quests start with. */
public class ChapterDefaultsTabPanel extends ChapterTabPanel {
    private final EditBox shapeField;
    private final EditBox sizeField;

    public ChapterDefaultsTabPanel(ChapterArtEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
        // The shape field is capped at 300 wide and shrinks on narrow panels: w=400 gives min(300,
        // 240) = 240.
        this.shapeField = createField(x + 132, y + 20, Math.min(300, w - 160), "square (or circle, hexagon...)");
        this.sizeField = createField(x + 132, y + 46, 80, "1.0");
    }

    @Override
    public void loadFromChapter(ChapterData chapter) {
        shapeField.m_94144_(chapter.getDefaultQuestShape());
        // String.valueOf of a double always includes a decimal point, as in 1.0, which
        // Double.parseDouble reads back unchanged.
        sizeField.m_94144_(String.valueOf(chapter.getDefaultQuestSize()));
    }

    @Override
    public void saveToChapter(ChapterData chapter) {
        chapter.setDefaultQuestShape(shapeField.m_94155_().trim());
        try {
            // Accepts anything Double.parseDouble takes, including negatives, NaN and Infinity;
            // there is no range check.
            chapter.setDefaultQuestSize(Double.parseDouble(sizeField.m_94155_().trim()));
        } catch (NumberFormatException e) {
            // A size that does not parse keeps the stored one.
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280588_(x, y, x + w, y + h);
        g.m_280488_(getFont(), "§lQuest Defaults", x + 12, y + 8, 0xFFFFFFAA);
        g.m_280488_(getFont(), "Shape:", x + 12, y + 25, 0xFFFFFFFF);
        shapeField.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280488_(getFont(), "Size:", x + 12, y + 51, 0xFFFFFFFF);
        sizeField.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280488_(getFont(), "§7Quests in this chapter start with this shape and size", x + 12, y + 80, 0xFFAAAAAA);
        g.m_280618_();
    }
}

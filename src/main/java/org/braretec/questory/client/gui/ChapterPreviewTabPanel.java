/*
 * Builds its text lines once in loadFromChapter and only draws them afterwards, so the preview
 * shows the chapter as it stood at the last load, not later edits made in other tabs.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.quest.ChapterData;
import org.braretec.questory.quest.ChapterImage;
import org.braretec.questory.quest.Quest;

/** Preview tab: a read-only summary of the chapter. */
public class ChapterPreviewTabPanel extends ChapterTabPanel {
    private final List<String> lines = new ArrayList<>();

    public ChapterPreviewTabPanel(ChapterArtEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
    }

    @Override
    public void loadFromChapter(ChapterData chapter) {
        lines.clear();
        lines.add("§lChapter Preview");
        lines.add("ID: " + chapter.getId());
        lines.add("Title: " + chapter.getTitle());
        lines.add("Visibility: " + (chapter.isAlwaysInvisible() ? "hidden from players" : "visible"));
        String shape = chapter.getDefaultQuestShape();
        lines.add("Quest defaults: shape " + (shape.isEmpty() ? "default" : shape) + ", size " + chapter.getDefaultQuestSize());
        lines.add("Images: " + chapter.getImages().size());
        for (ChapterImage img : chapter.getImages()) {
            lines.add("  " + (img.getImageUrl().isEmpty() ? "(no image)" : img.getImageUrl()) + " at (" + img.getX() + ", " + img.getY() + ") " + img.getColor()
                + (img.getHoverText().isEmpty() ? "" : " \"" + String.join(" / ", img.getHoverText()) + "\""));
        }
        // The count comes from the chapter's saved ids, so it includes ids whose quest is missing.
        lines.add("Linked quests: " + chapter.getQuestIds().size());
        for (String id : chapter.getQuestIds()) {
            // Looked up in the client's synced quests; an id absent from the last sync is marked
            // missing rather than dropped.
            Quest q = ClientQuestManager.getInstance().getQuest(id);
            lines.add("  " + id + (q == null ? " (missing)" : " - " + q.getTitle()));
        }
    }

    @Override
    public void saveToChapter(ChapterData chapter) {
        // Read-only.
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280588_(x, y, x + w, y + h);
        // Lines are 12 pixels apart starting at y+8, lifted by scrollOffset: scrollOffset 24 moves
        // the whole list up two lines.
        int ly = y + 8 - scrollOffset;
        for (String line : lines) {
            g.m_280488_(getFont(), line, x + 12, ly, 0xFFFFFFFF);
            ly += 12;
        }
        g.m_280618_();
    }
}

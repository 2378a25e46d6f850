/*
 * Holds the chapter passed to loadFromChapter and rebuilds one Edit and one Remove button per
 * image from it. layoutRows repositions those buttons before each draw and click, so they follow
 * the scroll offset. Add and Edit hand off to ChapterImageEditorScreen, whose save callback
 * updates the list and returns to the chapter editor.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.braretec.questory.quest.ChapterData;
import org.braretec.questory.quest.ChapterImage;

/**
 * Images tab: the chapter's images, added, edited (ChapterImageEditorScreen) and removed straight in
 * the chapter's image list, so saveToChapter has nothing left to write.
 */
public class ChapterImagesTabPanel extends ChapterTabPanel {
    private static final int ROW_H = 22;
    private final Button addBtn;
    /** Edit and Remove of each row, in pairs. */
    private final List<Button> rowButtons = new ArrayList<>();
    private ChapterData chapter;

    public ChapterImagesTabPanel(ChapterArtEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
        this.addBtn = Button.m_253074_(Component.m_237113_("Add Image"), b -> openEditor(-1))
            .m_252987_(x + 12, y + 8, 90, 20).m_253136_();
    }

    @Override
    public void loadFromChapter(ChapterData chapter) {
        this.chapter = chapter;
        // Buttons are rebuilt from scratch so each captured index matches the current list.
        rowButtons.clear();
        for (int i = 0; i < chapter.getImages().size(); i++) {
            int index = i;
            rowButtons.add(Button.m_253074_(Component.m_237113_("Edit"), b -> openEditor(index))
                .m_252987_(x + w - 132, 0, 56, 18).m_253136_());
            rowButtons.add(Button.m_253074_(Component.m_237113_("Remove"), b -> {
                // Removes by index and reloads, so later rows shift up and get new buttons with
                // corrected indices.
                chapter.getImages().remove(index);
                loadFromChapter(chapter);
            }).m_252987_(x + w - 70, 0, 58, 18).m_253136_());
        }
    }

    @Override
    public void saveToChapter(ChapterData chapter) {
        // Edits already went into the chapter's image list.
    }

    /** index -1 adds a new image when the image editor saves. */
    private void openEditor(int index) {
        // Captured when the editor opens, so the callback writes to this chapter even if
        // loadFromChapter swaps in another one meanwhile.
        ChapterData target = chapter;
        // An edit passes the stored object itself, so index must still be valid in the list.
        ChapterImage image = index < 0 ? new ChapterImage(0, 0, 64, 64, "") : target.getImages().get(index);
        getMinecraft().m_91152_(new ChapterImageEditorScreen(editor, image, updated -> {
            if (index < 0) target.getImages().add(updated);
            else target.getImages().set(index, updated);
            editor.getMinecraft().m_91152_(editor);
        }));
    }

    /**
     * Rows start 36 below the panel top, 22 apart: row 2 at scrollOffset 0 sits at y+80.
     */
    private int rowY(int i) {
        return y + 36 + i * ROW_H - scrollOffset;
    }

    /** Places the row buttons; rows scrolled out of the panel take no clicks. */
    private void layoutRows() {
        for (int i = 0; i < rowButtons.size(); i++) {
            Button b = rowButtons.get(i);
            // Buttons come in pairs, so i / 2 gives the row: buttons 4 and 5 both belong to row 2.
            int ry = rowY(i / 2);
            b.m_253211_(ry);
            // True only when the whole 18-pixel button lies between y+32, below the Add button,
            // and the panel bottom; a row scrolled to y+20 fails.
            b.f_93624_ = ry >= y + 32 && ry + 18 <= y + h;
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        layoutRows();
        addBtn.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280488_(getFont(), chapter == null ? "" : "§7" + chapter.getImages().size() + " image(s)", x + 112, y + 14, 0xFFAAAAAA);
        g.m_280588_(x, y + 32, x + w, y + h);
        for (int i = 0; chapter != null && i < chapter.getImages().size(); i++) {
            ChapterImage img = chapter.getImages().get(i);
            String url = img.getImageUrl().isEmpty() ? "(no image)" : img.getImageUrl();
            String label = (i + 1) + ". " + url + "  (" + img.getX() + ", " + img.getY() + ") "
                + img.getWidth() + "x" + img.getHeight() + " " + img.getColor();
            // The w-160 width leaves the right part of the row free for the buttons placed from
            // x+w-132.
            g.m_280488_(getFont(), getFont().m_92834_(label, w - 160), x + 12, rowY(i) + 5, 0xFFFFFFFF);
        }
        for (Button b : rowButtons) b.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280618_();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Laid out again before hit-testing, so clicks match the current scroll offset even with
        // no render since the last scroll.
        layoutRows();
        if (addBtn.m_6375_(mouseX, mouseY, button)) return true;
        for (Button b : rowButtons) {
            if (b.m_6375_(mouseX, mouseY, button)) return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}

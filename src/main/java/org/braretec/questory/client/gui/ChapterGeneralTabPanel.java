/*
 * Tab panel for a chapter's ID, title and always-invisible flag. Its widgets are built once in the
 * constructor, loadFromChapter copies the chapter into them, and saveToChapter writes back only
 * the title and the flag. The ID field is shown but never written. render moves every widget to a
 * label column on each frame, replacing the positions set at construction, and mouseClicked
 * forwards clicks to the toggle button before the base class.
 */
package org.braretec.questory.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.braretec.questory.quest.ChapterData;

/**
 * General tab panel for chapter metadata (ID, title, visibility)
 */
public class ChapterGeneralTabPanel extends ChapterTabPanel {
    
    /**
     * Shows the chapter id; saveToChapter ignores its text.
     */
    private EditBox idField;
    private EditBox titleField;
    private Button alwaysInvisibleBtn;
    
    /**
     * Local copy of the flag: flipped by the button and copied into the chapter only on save.
     */
    private boolean alwaysInvisible = false;

    public ChapterGeneralTabPanel(ChapterArtEditorScreen editor, int x, int y, int w, int h) {
        super(editor, x, y, w, h);
        initWidgets();
    }

    private void initWidgets() {
        // These first positions are replaced in render (x + 132). Width is min(400, w - 160), so w
        // 600 gives 400 and w 300 gives 140.
        int fieldX = x + 140;
        int fieldY = y + 20;
        int fieldW = Math.min(400, w - 160);
        
        // ID field
        this.idField = createField(fieldX, fieldY, fieldW, "chapter_id");
        fieldY += 26;
        
        // Title field
        this.titleField = createField(fieldX, fieldY, fieldW, "Chapter Title");
        fieldY += 30;
        
        // Always invisible toggle
        this.alwaysInvisibleBtn = Button.m_253074_(Component.m_237113_("Always Invisible: No"), 
            b -> toggleAlwaysInvisible())
            .m_252987_(fieldX, fieldY, 160, 20).m_253136_();
    }

    /**
     * Flips the flag and relabels the button; the chapter is unchanged until saveToChapter runs.
     */
    private void toggleAlwaysInvisible() {
        alwaysInvisible = !alwaysInvisible;
        alwaysInvisibleBtn.m_93666_(Component.m_237113_("Always Invisible: " + (alwaysInvisible ? "Yes" : "No")));
    }

    @Override
    public void loadFromChapter(ChapterData chapter) {
        idField.m_94144_(chapter.getId());
        titleField.m_94144_(chapter.getTitle());
        
        this.alwaysInvisible = chapter.isAlwaysInvisible();
        alwaysInvisibleBtn.m_93666_(Component.m_237113_("Always Invisible: " + (alwaysInvisible ? "Yes" : "No")));
    }

    @Override
    public void saveToChapter(ChapterData chapter) {
        // Only update title and alwaysInvisible (ID is read-only)
        chapter.setTitle(titleField.m_94155_().trim().isEmpty() ? chapter.getId() : titleField.m_94155_().trim());
        chapter.setAlwaysInvisible(alwaysInvisible);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Labels sit at x + 12 and widgets 120 px to their right; the rows are 26 and then 30 px
        // apart.
        int fieldX = x + 12;
        int fieldY = y + 20;
        int labelW = 120;
        
        // Clip to panel, then section title
        g.m_280588_(x, y, x + w, y + h);
        
        g.m_280488_(getFont(), "§lChapter Information", fieldX, fieldY - 8, 0xFFFFFFAA);
        
        // ID field
        g.m_280488_(getFont(), "ID:", fieldX, fieldY, 0xFFFFFFFF);
        // Widgets are repositioned each frame so they follow the panel's x and y.
        idField.m_253211_(fieldY);
        idField.m_252865_(fieldX + labelW);
        idField.m_88315_(g, mouseX, mouseY, partialTick);
        fieldY += 26;
        
        // Title field
        g.m_280488_(getFont(), "Title:", fieldX, fieldY, 0xFFFFFFFF);
        titleField.m_253211_(fieldY);
        titleField.m_252865_(fieldX + labelW);
        titleField.m_88315_(g, mouseX, mouseY, partialTick);
        fieldY += 30;
        
        // Always invisible
        g.m_280488_(getFont(), "Visibility:", fieldX, fieldY, 0xFFFFFFFF);
        alwaysInvisibleBtn.m_253211_(fieldY);
        alwaysInvisibleBtn.m_252865_(fieldX + labelW);
        alwaysInvisibleBtn.m_88315_(g, mouseX, mouseY, partialTick);
        fieldY += 26;
        
        // Description text
        fieldY += 10;
        g.m_280488_(getFont(), "§7ID: Stable identifier used for data storage", fieldX, fieldY, 0xFFAAAAAA);
        fieldY += 10;
        g.m_280488_(getFont(), "§7Title: Display name shown in quest book", fieldX, fieldY, 0xFFAAAAAA);
        fieldY += 10;
        g.m_280488_(getFont(), "§7Always Invisible: Hide this chapter from players", fieldX, fieldY, 0xFFAAAAAA);
        
        g.m_280618_();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The toggle button is tried first; any click it does not take goes to the ChapterTabPanel
        // method.
        if (alwaysInvisibleBtn.m_6375_(mouseX, mouseY, button)) return true;
        return super.mouseClicked(mouseX, mouseY, button);
    }
}

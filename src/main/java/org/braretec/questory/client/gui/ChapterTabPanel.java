package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.braretec.questory.quest.ChapterData;

/**
 * Base class for tab panel content in ChapterArtEditorScreen.
 */
public abstract class ChapterTabPanel {
    
    protected final ChapterArtEditorScreen editor;
    protected final int x, y, w, h;
    protected final List<EditBox> fields = new ArrayList<>();
    /**
     * Never below 0; see mouseScrolled.
     */
    protected int scrollOffset = 0;
    
    public ChapterTabPanel(ChapterArtEditorScreen editor, int x, int y, int w, int h) {
        this.editor = editor;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
    
    /** Called to populate the tab content from chapter data */
    public abstract void loadFromChapter(ChapterData chapter);
    
    /** Called to save this tab's data back to chapter */
    public abstract void saveToChapter(ChapterData chapter);
    
    /** Render the tab panel */
    public abstract void render(GuiGraphics g, int mouseX, int mouseY, float partialTick);
    
    /** Handle mouse clicks */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Fields are tried in createField order, and the first one that claims the click stops the
        // loop.
        for (EditBox field : fields) {
            if (field.m_6375_(mouseX, mouseY, button)) {
                editor.m_7522_(field); // the screen passes keys and typed chars to its focused element
                return true;
            }
        }
        return false;
    }
    
    /** Handle mouse scroll */
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // The bounds include all four edges. A scroll outside the panel returns false and leaves
        // scrollOffset unchanged.
        if (mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h) {
            // A positive delta lowers the offset by 20, and the offset stops at 0.
            scrollOffset = (int) Math.max(0, scrollOffset - (Math.signum(delta) * 20));
            return true;
        }
        return false;
    }
    
    /** Helper to create text fields with hints */
    protected EditBox createField(int fx, int fy, int fw, String hint) {
        // The hint is used as both message and hint text. Adding the box to fields makes
        // mouseClicked route clicks to it.
        EditBox box = new EditBox(editor.getFont(), fx, fy, fw, 18, Component.m_237113_(hint));
        box.m_257771_(Component.m_237113_(hint));
        fields.add(box);
        return box;
    }
    
    protected Font getFont() {
        return editor.getFont();
    }
    
    protected Minecraft getMinecraft() {
        return editor.getMinecraft();
    }
}

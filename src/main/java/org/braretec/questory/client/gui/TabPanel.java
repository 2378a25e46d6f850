/*
 * Base for the quest editor's tab panels. It holds the owning editor and the panel rectangle, and
 * collects text fields made by createField so the default click handler can route to them.
 * Subclasses must supply load, save and render, and may replace the click and scroll handling.
 */
package org.braretec.questory.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.braretec.questory.quest.Quest;

/**
 * Base class for tab panel content in QuestEditorScreen (the quest-editor twin of ChapterTabPanel).
 */
public abstract class TabPanel {

    protected final QuestEditorScreen editor;
    protected final int x, y, w, h;
    /**
     * Filled only by createField, in creation order.
     */
    protected final List<EditBox> fields = new ArrayList<>();
    /**
     * Scroll position for subclasses; only the default mouseScrolled changes it.
     */
    protected int scrollOffset = 0;

    public TabPanel(QuestEditorScreen editor, int x, int y, int w, int h) {
        this.editor = editor;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public abstract void loadFromQuest(Quest quest);

    public abstract void saveToQuest(Quest quest);

    public abstract void render(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /** Routes the click to the text fields in createField order; the first that takes it wins. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (EditBox field : fields) {
            if (field.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    /** Inside the panel, a positive delta lowers scrollOffset by 20, never below 0. */
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        if (mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h) {
            // A negative delta raises it by 20 with no upper limit here; e.g. offset 40 with delta
            // -1 becomes 60. The bounds test includes all four panel edges.
            scrollOffset = (int) Math.max(0, scrollOffset - (Math.signum(delta) * 20));
            return true;
        }
        return false;
    }

    public List<EditBox> getFields() {
        return fields;
    }

    protected EditBox createField(int fx, int fy, int fw, String hint) {
        // Fields are 18 pixels tall, and the hint serves as both the message and the placeholder
        // text.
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

// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.client.gui.components.EditBox): a one-line text field with cursor, max length, hint and responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int frame;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    /** setHint */
    public void m_257771_(Component hint) { this.hint = hint; }

    /** getValue */
    public String m_94155_() { return value; }

    /** setValue */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    /** setMaxLength */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) m_94144_(value);
    }

    /** tick: cursor blink */
    public void m_94120_() { frame++; }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    private boolean canConsumeInput() {
        return f_93624_ && f_93623_ && m_93696_();
    }

    /** A click inside focuses the box and puts the cursor at the end; a click outside unfocuses it. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93624_) return false;
        boolean inside = m_5953_(mouseX, mouseY);
        m_93692_(inside);
        // The cursor always goes to the end of the text here, while the game's box places it at
        // the clicked character.
        if (inside) cursor = value.length();
        return inside && button == 0;
    }

    @Override
    public boolean m_5534_(char chr, int modifiers) {
        if (!canConsumeInput() || chr < ' ' || chr == 127 || chr == '§') return false;
        if (value.length() < maxLength) {
            cursor = Math.min(cursor, value.length());
            value = value.substring(0, cursor) + chr + value.substring(cursor);
            cursor++;
            changed();
        }
        return true;
    }

    /** Backspace 259, Delete 261, Right 262, Left 263, Home 268, End 269. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        cursor = Math.min(cursor, value.length());
        // Only these six keys work here; the game's box also handles selection, Ctrl shortcuts and
        // the clipboard.
        switch (keyCode) {
            case 259 -> { if (cursor > 0) { value = value.substring(0, cursor - 1) + value.substring(cursor); cursor--; changed(); } }
            case 261 -> { if (cursor < value.length()) { value = value.substring(0, cursor) + value.substring(cursor + 1); changed(); } }
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_(), ty = y + (f_93619_ - 8) / 2;
        g.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        if (value.isEmpty() && hint != null && !m_93696_()) {
            g.m_280430_(font, hint, x + 4, ty, 0xFF707070);
            return;
        }
        // Text too wide for the box is cut after its start here, without the game's scrolling that
        // keeps the cursor in view.
        String shown = font.m_92834_(value, f_93618_ - 8);
        g.m_280488_(font, shown, x + 4, ty, 0xFFE0E0E0);
        if (m_93696_() && frame / 6 % 2 == 0 && cursor <= shown.length()) {
            g.m_280488_(font, "_", x + 4 + font.m_92895_(shown.substring(0, cursor)), ty, 0xFFD0D0D0);
        }
    }
}

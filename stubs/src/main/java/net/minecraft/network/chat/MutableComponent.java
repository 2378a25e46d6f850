// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.network.chat.MutableComponent): plain text plus styles.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<ChatFormatting> styles = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    public MutableComponent(String text) {
        this.text = text == null ? "" : text;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting style) {
        // Each call appends to a list, so repeats pile up; Minecraft merges formatting into one
        // Style, where a later color replaces an earlier one.
        styles.add(style);
        return this;
    }

    /** withStyle(ChatFormatting...) */
    public MutableComponent m_130944_(ChatFormatting... styles) {
        for (ChatFormatting style : styles) m_130940_(style);
        return this;
    }

    /** append(Component) */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override
    public String formatted() {
        StringBuilder sb = new StringBuilder();
        for (ChatFormatting style : styles) sb.append(style);
        sb.append(text);
        for (Component sibling : siblings) {
            sb.append(sibling.formatted());
            if (!styles.isEmpty()) sb.append("§r");
            for (ChatFormatting style : styles) sb.append(style);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}

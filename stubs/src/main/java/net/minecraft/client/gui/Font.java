// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.client.gui.Font): fixed 6 px per character, § codes take no width.
package net.minecraft.client.gui;

public class Font {
    /** width(String) */
    public int m_92895_(String text) {
        return visibleChars(text) * 6;
    }

    /** plainSubstrByWidth: the longest start of the text that fits into maxWidth. */
    public String m_92834_(String text, int maxWidth) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§') { i++; continue; }
            width += 6;
            if (width > maxWidth) return text.substring(0, i);
        }
        return text;
    }

    private static int visibleChars(String text) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§') i++;
            else n++;
        }
        return n;
    }
}

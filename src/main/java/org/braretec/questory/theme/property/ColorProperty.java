/*
 * Reads colours from theme text as ARGB ints; text that does not parse gives null, so
 * ThemeProperty.get falls back to the default.
 */
package org.braretec.questory.theme.property;

/** An ARGB colour written "#AARRGGBB" or "#RRGGBB" (opaque). */
public class ColorProperty extends ThemeProperty<Integer> {
    public ColorProperty(String name, int defaultArgb) {
        super(name, defaultArgb);
    }

    @Override
    protected Integer parse(String raw) {
        return parseArgb(raw);
    }

    /** The colour of "#AARRGGBB" or "#RRGGBB" ("#" optional), or null. */
    public static Integer parseArgb(String raw) {
        String t = raw.trim();
        if (t.startsWith("#")) t = t.substring(1);
        // The length check comes before parseLong, so "#12345" is rejected. The regex rules out
        // signs and spaces.
        if ((t.length() != 6 && t.length() != 8) || !t.matches("[0-9a-fA-F]+")) return null;
        long v = Long.parseLong(t, 16);
        // Six digits get full alpha: "#123456" becomes 0x123456 | 0xFF000000 = 0xFF123456. Eight
        // digits always fit in a long, and the cast keeps the low 32 bits, so 0xFF112233 becomes a
        // negative int with the same bits.
        return (int) (t.length() == 6 ? v | 0xFF000000L : v);
    }
}

/*
 * Turns theme text lines into a QuestTheme. Each key/value line is written into the current block,
 * and a header line switches the current block. Lines that come before any header land in the base
 * block.
 */
package org.braretec.questory.theme;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/** Reads the theme text format: "[selector]" opens a block ("[*]" the base), "key: value", "//" comments. */
public final class ThemeLoader {
    private ThemeLoader() {}

    public static QuestTheme parseTheme(List<String> lines) {
        QuestTheme theme = new QuestTheme();
        Map<String, String> block = theme.block(QuestTheme.BASE);
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("//")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                // Reopening a selector returns the map already created for it, so keys from both
                // places merge. "[]" gives the selector "".
                block = theme.block(line.substring(1, line.length() - 1).trim());
                continue;
            }
            int colon = line.indexOf(':');
            // A colon index of -1 means there is no colon, and 0 means the key is empty. Both
            // lines are skipped.
            if (colon <= 0) continue;
            // The split is at the first colon, so "quest_icon: minecraft:textures/item/book.png"
            // gives the key quest_icon and the value "minecraft:textures/item/book.png". A
            // repeated key in one block keeps the last value.
            block.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        return theme;
    }

    public static QuestTheme loadTheme(Path file) throws IOException {
        return parseTheme(Files.readAllLines(file, StandardCharsets.UTF_8));
    }

    /** A theme that sets nothing, so every property gives its default. */
    public static QuestTheme createDefaultTheme() {
        return new QuestTheme();
    }
}

/*
 * Parses theme text into the static QuestTheme.instance and reads values back through
 * ThemeProperties, then checks ThemeValidator on bad colours and numbers. Because the instance and
 * its cache are shared statics, every install and every reset clears the cache so a value cached
 * from an earlier theme is not returned.
 */
package org.braretec.questory.theme;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.braretec.questory.theme.ThemeValidator.ValidationLevel;
import org.braretec.questory.theme.property.ThemeProperties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ThemeModelTest {
    @AfterEach
    void reset() {
        // The cache is cleared through a throwaway instance because the shared one has just been
        // set to null.
        QuestTheme.instance = null;
        new QuestTheme().clearCache();
    }

    private static void install(String... lines) {
        QuestTheme.instance = ThemeLoader.parseTheme(List.of(lines));
        QuestTheme.instance.clearCache();
    }

    @Test
    void parsesBaseAndSelectorBlocksSkippingCommentsAndMalformedLines() {
        // The comment line and the line without a colon must be skipped; six-digit #102030 is read
        // as opaque 0xFF102030, while eight-digit #80112233 keeps its given alpha.
        install("// comment: not a value", "[*]", "text_color: #80112233", "quest_widget_size: 30",
                "no colon here", "dependency_line_thickness: 1.5", "quest_icon: minecraft:textures/item/apple.png",
                "background_color: #102030", "[quest.done]", "text_color: #FF00FF00");
        QuestTheme t = QuestTheme.instance;
        assertEquals(0x80112233, ThemeProperties.TEXT_COLOR.get());
        assertEquals(0xFF102030, ThemeProperties.BACKGROUND_COLOR.get());
        assertEquals(30, ThemeProperties.QUEST_WIDGET_SIZE.get());
        assertEquals(1.5, ThemeProperties.DEPENDENCY_LINE_THICKNESS.get());
        assertEquals("minecraft:textures/item/apple.png", ThemeProperties.QUEST_ICON.get());
        assertEquals("Quests", ThemeProperties.TITLE_TEXT.get(), "unset key gives the default");
        // Selector blocks keep the raw text of a value, not the parsed colour.
        assertEquals("#FF00FF00", t.getBlock("quest.done").get("text_color"));
        // Five keys remain in the base block, so neither the comment nor the colon-less line was
        // stored.
        assertEquals(5, t.getBlock(QuestTheme.BASE).size(), "comment and malformed line skipped");
    }

    @Test
    void validatorRejectsBadColoursAndNumbers() {
        // A five-digit colour, non-hex digits and an empty string are each an error, not a
        // warning.
        for (String bad : new String[]{"#12345", "#GG112233", ""}) {
            var r = ThemeValidator.validate("text_color", bad, 0xFFFFFFFF);
            assertFalse(r.isValid(), bad);
            assertEquals(ValidationLevel.ERROR, r.getLevel());
        }
        // Widget size must be a whole number, so 2.5 is rejected.
        assertFalse(ThemeValidator.validate("quest_widget_size", "2.5", "24").isValid());
        assertFalse(ThemeValidator.validate("dependency_line_thickness", "thick", "2").isValid());
        // A colour with zero alpha is accepted but still flagged with an issue.
        var warn = ThemeValidator.validate("text_color", "#00FFFFFF", 0xFFFFFFFF);
        assertTrue(warn.isValid() && warn.hasIssue());
        assertFalse(ThemeValidator.validate("text_color", "#FF112233", 0xFFFFFFFF).hasIssue());
    }
}

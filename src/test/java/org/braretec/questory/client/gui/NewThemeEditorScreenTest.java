/*
 * Drives the theme editor on a real working-directory path. Edits typed into its fields are saved,
 * and the file is then read back with ThemeLoader to check values through ThemeProperties. Because
 * the properties are shared static objects caching per generation, every check sets
 * QuestTheme.instance and calls clearCache before reading. reset removes the written files, clears
 * the remembered theme name and bumps the generation, so no test sees another's values.
 */
package org.braretec.questory.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.theme.QuestTheme;
import org.braretec.questory.theme.ThemeLoader;
import org.braretec.questory.theme.property.ThemeProperties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NewThemeEditorScreenTest {
    /**
     * The path is relative to the working directory rather than a temporary one, which is why
     * reset deletes it and its .json siblings.
     */
    private final Path saved = Paths.get("config", "questory", "themes", "my_theme.txt");

    @AfterEach
    void reset() throws IOException {
        Files.deleteIfExists(saved);
        for (String n : new String[] {"alpha", "mid", "zulu"}) Files.deleteIfExists(saved.resolveSibling(n + ".json"));
        QuestoryConfig.getInstance().customThemeName = "";
        QuestoryConfig.save(Paths.get("config"));
        QuestTheme.instance = null;
        // Any instance's clearCache bumps the static generation, so values cached during this test
        // are reread in the next.
        new QuestTheme().clearCache();
    }

    private static void type(Minecraft mc, int backspaces, String text) {
        // Sends the key event backspaces times and then types each character of text.
        for (int i = 0; i < backspaces; i++) mc.f_91080_.m_7933_(259, 0, 0);
        for (char c : text.toCharArray()) mc.f_91080_.m_5534_(c, 0);
    }

    private static void click(Minecraft mc, int... xy) {
        for (int i = 0; i < xy.length; i += 2) mc.f_91080_.m_6375_(xy[i], xy[i + 1], 0);
    }

    @Test
    void typedColourIsSavedAsThemeFileAndRemembered() throws IOException {
        Minecraft mc = new Minecraft(new File("."));
        mc.m_91152_(new NewThemeEditorScreen(null));
        GuiGraphics g = new GuiGraphics(854, 480);
        mc.f_91080_.m_88315_(g, 0, 0, 0f);
        // At 854x480 the selected key (background_color) has its hex box at (312, 116).
        mc.f_91080_.m_6375_(320, 120, 0);
        // The nine key events match the nine characters of a #AARRGGBB value before the new one is
        // typed.
        type(mc, 9, "#FF112233");
        mc.f_91080_.m_88315_(g, 0, 0, 0f);
        mc.f_91080_.m_6375_(10, 10, 0); // theme name box
        type(mc, "custom_theme".length(), "my_theme");
        mc.f_91080_.m_6375_(380, 440, 0); // Save Theme

        assertTrue(Files.exists(saved));
        assertEquals("my_theme", QuestoryConfig.getInstance().customThemeName);
        QuestTheme.instance = ThemeLoader.loadTheme(saved);
        // Without this bump, BACKGROUND_COLOR.get could return a value cached under an earlier
        // generation and never read the loaded file.
        QuestTheme.instance.clearCache();
        assertEquals(0xFF112233, ThemeProperties.BACKGROUND_COLOR.get());
    }

    // Import reads the named file; the marker clears back at the default; Redo survives Undo with a selector block.
    @Test
    void importByNameMarkerAndRedoWithSelectors() throws Exception {
        // Only zulu holds #FF112233 and the others hold #FF445566, so a final background of
        // 0xFF112233 shows that Import read the file with the typed name.
        for (String n : new String[] {"alpha", "mid", "zulu"}) Files.writeString(saved.resolveSibling(n + ".json"),
                "{\"name\":\"my_theme\",\"properties\":{\"background_color\":\"" + (n.equals("zulu") ? "#FF112233" : "#FF445566") + "\"}}");
        Minecraft mc = new Minecraft(new File("."));
        mc.m_91152_(new NewThemeEditorScreen(null));
        click(mc, 10, 10); // theme name box
        type(mc, "custom_theme".length(), "zulu");
        click(mc, 152, 440, 228, 440, 255, 40, 100, 40); // Import, Selectors, Add, selector name
        type(mc, 9, "chapter_1");
        // Whatever the editor stores for chapter_1, ThemeProperty.get reads only the base block,
        // so these colours cannot change the background asserted at the end.
        click(mc, 218, 66, 280, 66); // text_color, then background_color
        type(mc, 0, "#FFFF0000");
        click(mc, 30, 66, 280, 66);
        type(mc, 0, "#FF00FF00");
        click(mc, 427, 460); // Done
        mc.f_91080_.m_88315_(new GuiGraphics(854, 480), 0, 0, 0f);
        click(mc, 171, 42, 60, 121); // Quest Appearance, Quest Size (its marker at x 8-10)
        mc.f_91080_.m_88315_(new GuiGraphics(854, 480), 0, 0, 0f);
        click(mc, 300, 124);
        for (String size : new String[] {"25", "24"}) {
            // The wait keeps 25 and 24 as separate undo steps. The marker pixel at (9, 122) is
            // expected only for 25, which differs from the default of 24.
            Thread.sleep(150); // edits closer than 120 ms make one undo step
            type(mc, 2, size);
            GuiGraphics g = new GuiGraphics(854, 480);
            for (int i = 0; i < 2; i++) mc.f_91080_.m_88315_(g, 0, 0, 0f); // the list shows the last frame's marker
            assertEquals(size.equals("25"), g.image().getRGB(9, 122) == 0xFF4A90E2);
        }
        Thread.sleep(150);
        // Undo takes the size back to 25 and Redo returns it to 24, which the saved file must
        // hold.
        click(mc, 288, 440, 337, 440, 420, 440); // Undo, Redo, Save Theme

        QuestTheme.instance = ThemeLoader.loadTheme(saved);
        QuestTheme.instance.clearCache();
        assertEquals(24, ThemeProperties.QUEST_WIDGET_SIZE.get());
        assertEquals(0xFF112233, ThemeProperties.BACKGROUND_COLOR.get());
    }

    // At 854x240 the Colors list (4 headers, 5 rows) is 152 px in a 90 px panel; scrolling brings up its last row.
    @Test
    void scrollingReachesLastProperty() {
        Minecraft mc = new Minecraft(new File("."));
        mc.m_91152_(new NewThemeEditorScreen(null));
        mc.f_91080_.m_6575_(mc, 854, 240);
        // The 152 px list overflows the 90 px panel by 62 px; five notches down scroll Dependency
        // Line into reach at y 178.
        for (int i = 0; i < 5; i++) mc.f_91080_.m_6050_(60, 150, -1);
        GuiGraphics g = new GuiGraphics(854, 240);
        click(mc, 60, 178); // Dependency Line
        mc.f_91080_.m_88315_(g, 0, 0, 0f);
        click(mc, 320, 125); // its hex box
        type(mc, 9, "#FF123456");
        mc.f_91080_.m_88315_(g, 0, 0, 0f); // applied live
        // get returns a non-default value only when QuestTheme.instance's base block has the key
        // and the generation has moved, so the live apply must do both.
        assertEquals(0xFF123456, ThemeProperties.DEPENDENCY_LINE_COLOR.get());
    }

    // Two edits within 120 ms are one undo step; Redo brings back the second.
    @Test
    void redoRestoresLastQuickEdit() throws Exception {
        Minecraft mc = new Minecraft(new File("."));
        mc.m_91152_(new NewThemeEditorScreen(null));
        GuiGraphics g = new GuiGraphics(854, 480);
        mc.f_91080_.m_88315_(g, 0, 0, 0f);
        click(mc, 320, 120); // background_color hex box
        // The wait puts more than 120 ms between the click and the edits, so the two quick edits
        // below form their own step.
        Thread.sleep(150);
        for (String c : new String[] {"#FF111111", "#FF222222"}) {
            type(mc, 9, c);
            mc.f_91080_.m_88315_(g, 0, 0, 0f);
        }
        // Undo reverts both merged edits at once, and Redo reapplies them, ending at #FF222222.
        click(mc, 288, 440, 337, 440); // Undo, Redo
        assertEquals(0xFF222222, ThemeProperties.BACKGROUND_COLOR.get());
    }
}

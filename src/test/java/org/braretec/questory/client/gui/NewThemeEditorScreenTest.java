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
    private final Path saved = Paths.get("config", "questory", "themes", "my_theme.txt");

    @AfterEach
    void reset() throws IOException {
        Files.deleteIfExists(saved);
        QuestoryConfig.getInstance().customThemeName = "";
        QuestoryConfig.save(Paths.get("config"));
        QuestTheme.instance = null;
        new QuestTheme().clearCache();
    }

    private static void type(Minecraft mc, int backspaces, String text) {
        for (int i = 0; i < backspaces; i++) mc.f_91080_.m_7933_(259, 0, 0);
        for (char c : text.toCharArray()) mc.f_91080_.m_5534_(c, 0);
    }

    @Test
    void typedColourIsSavedAsThemeFileAndRemembered() throws IOException {
        Minecraft mc = new Minecraft(new File("."));
        mc.m_91152_(new NewThemeEditorScreen(null));
        GuiGraphics g = new GuiGraphics(854, 480);
        mc.f_91080_.m_88315_(g, 0, 0, 0f);
        // At 854x480 the selected key (background_color) has its hex box at (312, 116).
        mc.f_91080_.m_6375_(320, 120, 0);
        type(mc, 9, "#FF112233");
        mc.f_91080_.m_88315_(g, 0, 0, 0f);
        mc.f_91080_.m_6375_(10, 10, 0); // theme name box
        type(mc, "custom_theme".length(), "my_theme");
        mc.f_91080_.m_6375_(380, 440, 0); // Save Theme

        assertTrue(Files.exists(saved));
        assertEquals("my_theme", QuestoryConfig.getInstance().customThemeName);
        QuestTheme.instance = ThemeLoader.loadTheme(saved);
        QuestTheme.instance.clearCache();
        assertEquals(0xFF112233, ThemeProperties.BACKGROUND_COLOR.get());
    }
}

/*
 * Exercises the config screen with clicks and drags at fixed coordinates, at 854x480 or 480x270,
 * and checks the two files that Save writes. HUD settings go to config/questory-client.json, while
 * sound and notification toggles go to config/questory-common.json. Both files live in the working
 * directory's config folder rather than a temp dir, so defaults() runs before and after every test
 * to delete them, reset the shared QuestoryConfig and ClientConfig values, and open a fresh
 * screen.
 */
package org.braretec.questory.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.braretec.questory.client.ClientConfig;
import org.braretec.questory.config.QuestoryConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// At 854x480: tabs HUD x 219-319 and Notifications 324-424 (y 10-30); Reset 277-347, Save 392-462 (y 450-470);
// tab buttons are centred on x 427: HUD Position y 50, Compact y 125; Sounds y 75, Notify on Unlock y 150.
class QuestoryConfigScreenTest {
    /**
     * A relative path, resolved against the working directory in which the tests run.
     */
    private final Path clientFile = Paths.get("config", "questory-client.json");
    private Minecraft mc;

    /**
     * Runs both before and after each test, so no file or setting leaks into the next test or
     * stays in the working directory.
     */
    @BeforeEach
    @AfterEach
    void defaults() throws IOException {
        Files.deleteIfExists(clientFile);
        Files.deleteIfExists(Paths.get("config", "questory-common.json"));
        QuestoryConfig.load(Paths.get("config"));
        // ClientConfig is set through static setters, so its HUD values are put back explicitly;
        // deleting the file alone would not reset them.
        ClientConfig.setHudPosition("TOP_LEFT");
        ClientConfig.setHudCompactMode(false);
        ClientConfig.setHudOffsetX(10);
        ClientConfig.setHudOffsetY(10);
        mc = new Minecraft(new File("."));
        mc.m_91152_(new QuestoryConfigScreen(null));
    }

    private void click(int x, int y) {
        mc.f_91080_.m_6375_(x, y, 0);
    }

    private static JsonObject read(Path p) throws IOException {
        return JsonParser.parseString(Files.readString(p)).getAsJsonObject();
    }

    @Test
    void saveWritesBothFiles() throws IOException {
        click(427, 60); // Position: TOP_RIGHT, preview at x 604-844
        // Press inside the TOP_RIGHT preview, drag by (-50, 40), release: moving left away from
        // the right edge raises X and moving down raises Y, so the default offsets of 10, 10
        // become 60, 50.
        mc.f_91080_.m_6375_(700, 60, 0);
        mc.f_91080_.m_7979_(650, 100, 0, -50, 40);
        mc.f_91080_.m_6348_(650, 100, 0);
        click(370, 20); // Notifications tab
        click(427, 85); // Sounds OFF
        click(427, 160); // Notify on Unlock OFF
        click(427, 460); // Save

        JsonObject client = read(clientFile);
        assertEquals("TOP_RIGHT", client.get("hudPosition").getAsString());
        assertEquals(60, client.get("hudOffsetX").getAsInt());
        assertEquals(50, client.get("hudOffsetY").getAsInt());
        JsonObject common = read(Paths.get("config", "questory-common.json"));
        assertFalse(common.get("enableQuestSounds").getAsBoolean());
        assertFalse(common.get("notifyOnQuestUnlock").getAsBoolean());
        // Save also closes the screen, so no current screen is left.
        assertNull(mc.f_91080_);
    }

    @Test
    void resetRestoresOnlyCurrentTab() throws IOException {
        click(427, 135); // Compact ON (HUD tab)
        click(370, 20); // Notifications tab
        click(427, 85); // Sounds OFF
        click(310, 460); // Reset
        click(427, 460); // Save

        // Reset on the Notifications tab restored only Sounds; Compact, set on the HUD tab, is
        // still saved as on.
        assertTrue(read(clientFile).get("hudCompactMode").getAsBoolean());
        assertTrue(QuestoryConfig.getInstance().enableQuestSounds);
    }

    @Test
    void previewDrawsPanelWithoutPlayer() {
        GuiGraphics g = new GuiGraphics(854, 480);
        // Renders with no player set; the preview must still draw its panel.
        mc.f_91080_.m_88315_(g, 0, 0, 0f);
        boolean header = false; // "Quests" in yellow at (15, 15), TOP_LEFT offset 10
        // Scans the 35x9 pixel area from (15, 15) for the exact colour 0xFFFFFF55; one matching
        // pixel is enough.
        for (int x = 15; x < 50; x++) for (int y = 15; y < 24; y++) header |= g.image().getRGB(x, y) == 0xFFFFFF55;
        assertTrue(header);
    }

    // At 480x270 the default preview (x 10-250, y 10-110) covers the Notifications tab and the Position button.
    @Test
    void buttonsUnderPreviewTakeClicks() throws IOException {
        // m_6575_ lays the screen out again at 480x270, where the preview overlaps the buttons;
        // each click below must reach its button rather than the preview.
        mc.f_91080_.m_6575_(mc, 480, 270);
        click(187, 20); // Notifications tab
        click(240, 85); // Sounds OFF
        click(82, 20); // HUD tab
        click(240, 60); // Position: TOP_RIGHT
        click(240, 250); // Save

        assertEquals("TOP_RIGHT", read(clientFile).get("hudPosition").getAsString());
        assertFalse(QuestoryConfig.getInstance().enableQuestSounds);
    }
}

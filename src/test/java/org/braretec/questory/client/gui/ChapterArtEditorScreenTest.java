/*
 * Exercises the chapter art editor through clicks and typed characters on an 854x480 screen. Each
 * test opens a fresh editor after two quests are created and synced, moves through its tabs and
 * the image editor, and saves. savedChapter then expects exactly one stored chapter and returns
 * it, so its title, quest links, image colour and hover lines can be checked.
 */
package org.braretec.questory.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import dev.architectury.networking.NetworkChannel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.network.NetworkManager;
import org.braretec.questory.quest.ChapterData;
import org.braretec.questory.quest.ChapterImage;
import org.braretec.questory.quest.Quest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChapterArtEditorScreenTest {
    @TempDir
    Path gameDir;
    Minecraft mc;

    @BeforeEach
    void setUp() {
        QuestManager.getInstance().load(gameDir);
        NetworkManager.init();
        MinecraftServer server = new MinecraftServer();
        ServerPlayer op = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.randomUUID(), "Alex"));
        op.permissionLevel = 2;
        server.m_6846_().add(op);
        NetworkChannel.setClientPlayer(op);
        mc = new Minecraft(gameDir.toFile());
        mc.f_91074_ = new LocalPlayer("Alex");
        QuestManager.getInstance().createQuest(new Quest("wood", "Get Wood", ""));
        QuestManager.getInstance().createQuest(new Quest("stone", "Get Stone", ""));
        // The sync lets the client know wood and stone, the two entries on the Quest Links tab.
        QuestManager.getInstance().sync(op);
        mc.m_91152_(new ChapterArtEditorScreen(null));
    }

    @AfterEach
    void tearDown() {
        NetworkChannel.setClientPlayer(null);
    }

    private void click(int x, int y) {
        mc.f_91080_.m_6375_(x, y, 0);
    }

    private void type(String text) {
        for (char c : text.toCharArray()) mc.f_91080_.m_5534_(c, 0);
    }

    private static ChapterData savedChapter() {
        assertEquals(1, QuestManager.getInstance().getAllChapters().size());
        return QuestManager.getInstance().getAllChapters().iterator().next();
    }

    @Test
    void saveWritesChapterWithImagesAndLinksOnServer() {
        click(460, 18);  // Images tab
        click(270, 50);  // Add Image: the image editor opens
        click(380, 170); // Pick... (colour)
        click(365, 215); // red swatch
        click(470, 328); // Select: back in the image editor
        click(400, 245); // first hover line
        type("Old oak");
        click(720, 248); // "+": a second hover line
        click(400, 265);
        type("Planted long ago");
        click(620, 455); // Save: back in the chapter editor
        click(550, 18);  // Quest Links tab
        click(300, 74);  // stone
        click(300, 88);  // wood
        click(330, 460); // Save

        ChapterData saved = savedChapter();
        assertEquals(List.of("stone", "wood"), saved.getQuestIds());
        ChapterImage image = saved.getImages().get(0);
        // The red swatch is stored as the six-digit text "#FF0000".
        assertEquals("#FF0000", image.getColor());
        assertEquals(List.of("Old oak", "Planted long ago"), image.getHoverText());
        // The chapter file is named after its id and lives under the temporary game directory.
        assertTrue(Files.exists(gameDir.resolve("config/questory/chapters/" + saved.getId() + ".json")));
    }

    @Test
    void returningFromImageEditorKeepsEditedTitle() {
        click(500, 90); // title field of the General tab
        // One key event is sent per character of "New Chapter". For the title to end as just
        // "Forest", these must empty the field.
        for (int i = 0; i < "New Chapter".length(); i++) mc.f_91080_.m_7933_(259, 0, 0);
        type("Forest");
        click(460, 18);  // Images tab
        click(270, 50);  // Add Image
        // Leaving the image editor through its Save must not reset the title already typed on the
        // General tab.
        click(620, 455); // image editor Save
        click(330, 460); // chapter Save

        assertEquals("Forest", savedChapter().getTitle());
    }

    // One notch down moves the hover field (y 240) up 20 with its label; a line past 32 characters stays whole.
    @Test
    void scrolledImageEditorKeepsLongHoverLine() {
        String line = "A hover line longer than thirty-two characters";
        click(460, 18);  // Images tab
        click(270, 50);  // Add Image
        // One notch down moves the hover field from y 240 to 220, so the click at y 230 lands
        // inside it.
        mc.f_91080_.m_6050_(400, 300, -1);
        click(400, 230); // hover line
        type(line);
        click(620, 455); // image editor Save
        click(330, 460); // chapter Save

        // The long line must come back as a single hover entry, not split or cut at 32 characters.
        assertEquals(List.of(line), savedChapter().getImages().get(0).getHoverText());
    }
}

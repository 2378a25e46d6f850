package org.braretec.questory.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import dev.architectury.networking.NetworkChannel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.braretec.questory.Questory;
import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.network.NetworkManager;
import org.braretec.questory.network.QuestCreateRequestPacket;
import org.braretec.questory.quest.QuestProgress;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuestEditorScreenTest {
    @TempDir
    Path gameDir;
    ServerPlayer player;
    Minecraft mc;

    @BeforeEach
    void setUp() {
        QuestoryConfig.load(gameDir.resolve("config"));
        Questory.initQuestSystem(gameDir);
        NetworkManager.init();
        ClientQuestManager.getInstance().applySync(List.of(), List.of(), new QuestProgress(UUID.randomUUID()));
        MinecraftServer server = new MinecraftServer();
        player = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.randomUUID(), "Alex"));
        player.permissionLevel = 2;
        server.m_6846_().add(player);
        NetworkChannel.setClientPlayer(player);
        mc = new Minecraft(gameDir.toFile());
        mc.f_91074_ = new LocalPlayer("Alex");
        mc.m_91152_(new QuestEditorScreen(null));
    }

    @AfterEach
    void tearDown() {
        NetworkChannel.setClientPlayer(null);
    }

    private void retype(int x, int y, String text) {
        mc.f_91080_.m_6375_(x, y, 0);
        for (int i = 0; i < 40; i++) mc.f_91080_.m_7933_(259, 0, 0);
        for (char c : text.toCharArray()) mc.f_91080_.m_5534_(c, 0);
    }

    private Path file(String id) {
        return gameDir.resolve("config/questory/quests/" + id + ".json");
    }

    // At 854x480 the General tab's ID box is at (380, 52), Title at (380, 78); Save at (312, 452), Delete at (450, 452).
    @Test
    void saveCreatesThenUpdates() throws Exception {
        retype(390, 60, "my_quest");
        mc.f_91080_.m_6375_(330, 460, 0);
        assertTrue(Files.exists(file("my_quest")));
        assertNotNull(ClientQuestManager.getInstance().getQuest("my_quest"));

        retype(390, 86, "Renamed");
        mc.f_91080_.m_6375_(330, 460, 0);
        assertTrue(Files.readString(file("my_quest")).contains("\"Renamed\""));
        assertEquals("Renamed", ClientQuestManager.getInstance().getQuest("my_quest").getTitle());
    }

    @Test
    void deleteRemovesFile() {
        retype(390, 60, "doomed");
        mc.f_91080_.m_6375_(330, 460, 0);
        assertTrue(Files.exists(file("doomed")));
        mc.f_91080_.m_6375_(470, 460, 0);
        assertFalse(Files.exists(file("doomed")));
        assertNull(ClientQuestManager.getInstance().getQuest("doomed"));
    }

    // Requirements tab at (452, 8), Save All at (376, 452); on the tab, row 2 spans y 116-156, Remove is at (388, 404),
    // + Add at (260, 404), and the type picker's Cancel at (387, 411).
    @Test
    void editorEditsACopyAndDialogsKeepTabEdits() throws Exception {
        NetworkManager.sendToServer(new QuestCreateRequestPacket("{\"id\":\"q\",\"title\":\"Q\",\"requirements\":["
                + "{\"type\":\"item\",\"item\":\"minecraft:dirt\"},{\"type\":\"kill\",\"entity\":\"minecraft:zombie\"}]}"));
        mc.m_91152_(new QuestEditorScreen(null));
        retype(390, 86, "Edited");
        mc.f_91080_.m_6375_(500, 18, 0);
        assertEquals("Q", ClientQuestManager.getInstance().getQuest("q").getTitle());

        mc.f_91080_.m_6375_(300, 126, 0);
        mc.f_91080_.m_6375_(420, 414, 0);
        mc.f_91080_.m_6375_(290, 414, 0);
        mc.f_91080_.m_6375_(426, 421, 0);
        mc.f_91080_.m_6375_(330, 460, 0);
        String saved = Files.readString(file("q"));
        assertTrue(saved.contains("\"Edited\"") && saved.contains("dirt"));
        assertFalse(saved.contains("zombie"));
    }

    @Test
    void saveAllSavesTheCurrentQuestAndDeleteStaysDeleted() throws Exception {
        NetworkManager.sendToServer(new QuestCreateRequestPacket("{\"id\":\"q\",\"title\":\"Q\"}"));
        mc.m_91152_(new QuestEditorScreen(null));
        retype(390, 86, "Edited");
        mc.f_91080_.m_6375_(500, 18, 0);
        mc.f_91080_.m_88315_(new GuiGraphics(854, 480), 0, 0, 0);
        mc.f_91080_.m_6375_(411, 460, 0);
        assertTrue(Files.readString(file("q")).contains("\"Edited\""));
        assertFalse(((Button) mc.f_91080_.m_7222_()).f_93623_);

        mc.f_91080_.m_6375_(290, 18, 0);
        mc.f_91080_.m_6375_(470, 460, 0);
        mc.f_91080_.m_6375_(411, 460, 0);
        assertFalse(Files.exists(file("q")));
    }

    @Test
    void requestWithoutPermissionIsRefused() {
        player.permissionLevel = 0;
        NetworkManager.sendToServer(new QuestCreateRequestPacket("{\"id\":\"sneaky\",\"title\":\"Sneaky\"}"));
        assertFalse(Files.exists(file("sneaky")));
        assertTrue(player.messages.get(player.messages.size() - 1).contains("permission"));
    }
}

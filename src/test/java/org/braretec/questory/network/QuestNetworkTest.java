package org.braretec.questory.network;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import dev.architectury.networking.NetworkChannel;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.braretec.questory.Questory;
import org.braretec.questory.client.ClientQuestManager;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.events.QuestEvents;
import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.quest.Quest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuestNetworkTest {
    @TempDir
    Path gameDir;

    @AfterEach
    void tearDown() {
        NetworkChannel.setClientPlayer(null);
    }

    @Test
    void completeRequestClaimsOnServerAndSyncReachesClient() {
        QuestoryConfig.load(gameDir.resolve("config"));
        NetworkManager.init();
        Questory.initQuestSystem(gameDir);
        QuestManager.getInstance().createQuest(new Quest("first", "First", ""));
        MinecraftServer server = new MinecraftServer();
        ServerPlayer alex = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.randomUUID(), "Alex"));
        server.m_6846_().add(alex);
        NetworkChannel.setClientPlayer(alex);
        QuestEvents.onPlayerJoin(alex);
        assertTrue(ClientQuestManager.getInstance().canCompleteQuest("first"));

        NetworkManager.sendToServer(new QuestCompleteRequestPacket("first"));
        assertTrue(QuestManager.getInstance().getProgress(alex).isClaimed("first"));
        assertTrue(ClientQuestManager.getInstance().isQuestCompleted("first"));
    }
}

/*
 * Drives the quest book end to end. A temporary config holds one "wood" quest, a server player is
 * set as the client player, and log pickups are simulated. The click tests open QuestScreen,
 * select a row, press Complete and then check the server progress, the client view and the
 * inventory. The HUD tests capture the text drawn by QuestHudOverlay and compare a direct render
 * with the one done through the client's overlay events.
 */
package org.braretec.questory.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.architectury.networking.NetworkChannel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

import org.braretec.questory.client.gui.QuestHudOverlay;
import org.braretec.questory.client.gui.QuestScreen;
import org.braretec.questory.events.QuestEvents;
import org.braretec.questory.forge.client.QuestoryForgeClient;
import org.braretec.questory.manager.QuestManager;
import org.braretec.questory.network.NetworkManager;
import org.braretec.questory.quest.Quest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuestBookTest {
    @TempDir
    Path dir;
    ServerPlayer player;
    Minecraft mc;

    @BeforeEach
    void setUp() throws Exception {
        Path quests = Files.createDirectories(dir.resolve("config/questory/quests"));
        // The quest needs three oak logs and rewards two bread, which the tests below reach with
        // pickUpLogs(3) or stop short of with pickUpLogs(2).
        Files.writeString(quests.resolve("wood.json"), """
            {"id": "wood", "title": "Gather Wood", "description": "Three logs.",
             "requirements": [{"type": "item", "item": "minecraft:oak_log", "count": 3}],
             "rewards": [{"type": "item", "item": "minecraft:bread", "count": 2}]}""");
        NetworkManager.init();
        QuestManager.getInstance().load(dir);
        MinecraftServer server = new MinecraftServer();
        player = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.randomUUID(), "Alex"));
        server.m_6846_().add(player);
        // tearDown sets this back to null, so no player carries over into the next test.
        NetworkChannel.setClientPlayer(player);
        mc = new Minecraft(dir.toFile());
        mc.f_91074_ = new LocalPlayer("Alex");
    }

    @AfterEach
    void tearDown() {
        NetworkChannel.setClientPlayer(null);
    }

    /**
     * Puts n logs into the server player's inventory and then fires the item-obtained event, so
     * the quest system sees the pickup.
     */
    void pickUpLogs(int n) {
        player.m_150109_().m_36054_(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:oak_log")), n));
        QuestEvents.onItemObtained(player, ItemStack.f_41583_);
    }

    @Test
    void completeButtonClaimsTheQuestOnTheServer() {
        pickUpLogs(3);
        mc.m_91152_(new QuestScreen());
        mc.f_91080_.m_6375_(50, 40, 0); // first row
        // Complete sits 160 px from the right and 30 px from the bottom of the 854x480 screen;
        // adding 5 puts the click inside it, at (699, 455).
        mc.f_91080_.m_6375_(854 - 160 + 5, 480 - 30 + 5, 0); // Complete
        // The claim is checked in three places: the server's progress, the client manager and the
        // bread reward shown as "2 minecraft:bread".
        assertTrue(QuestManager.getInstance().getProgress(player).isClaimed("wood"));
        assertTrue(ClientQuestManager.getInstance().isQuestCompleted("wood"));
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(s -> s.toString().equals("2 minecraft:bread")));
    }

    // 16 rows of 25 px fit from y 30; "Gather Wood" sorts 17th, below them.
    @Test
    void clickBelowTheLastDrawnRowSelectsNothing() {
        // Titles A0 to A15 sort before "Gather Wood". The sync below lets the client's list
        // contain them.
        for (int i = 0; i < 16; i++) QuestManager.getInstance().createQuest(new Quest("a" + i, "A" + i, ""));
        QuestManager.getInstance().sync(player);
        pickUpLogs(3);
        mc.m_91152_(new QuestScreen());
        // Sixteen 25 px rows from y 30 end at 430, so y 445 falls in the 430 to 455 slot of the
        // seventeenth row, which is not drawn.
        mc.f_91080_.m_6375_(50, 445, 0);
        mc.f_91080_.m_6375_(854 - 160 + 5, 480 - 30 + 5, 0); // Complete
        // No row was selected, so Complete claims nothing even though the three logs are held.
        assertFalse(QuestManager.getInstance().getProgress(player).isClaimed("wood"));
    }

    @Test
    void hudListsAnOpenQuestWithItsProgress() {
        pickUpLogs(2);
        List<String> texts = new ArrayList<>();
        QuestHudOverlay.render(new GuiGraphics(854, 480) {
            @Override
            public int m_280488_(Font font, String text, int x, int y, int color) {
                texts.add(text);
                return super.m_280488_(font, text, x, y, color);
            }
        }, 0.0F);
        assertTrue(texts.contains("Gather Wood"), texts::toString);
        // Two of three logs is 66.67 percent, and the expected "(66%)" shows the value is
        // truncated rather than rounded.
        assertTrue(texts.stream().anyMatch(t -> t.contains("2/3") && t.endsWith("(66%)")), texts::toString);
    }

    // Forge posts the event after every overlay layer of a frame; the HUD is drawn once.
    @Test
    void hudIsDrawnOncePerFrame() {
        pickUpLogs(2);
        GuiGraphics once = new GuiGraphics(854, 480), frame = new GuiGraphics(854, 480);
        QuestHudOverlay.render(once, 0.0F);
        // One Post event is posted for every vanilla overlay type into frame. Its pixels must
        // equal those of a single direct render in once.
        for (VanillaGuiOverlay o : VanillaGuiOverlay.values()) new QuestoryForgeClient().onRenderHud(new RenderGuiOverlayEvent.Post(frame, 0.0F, o.type()));
        assertArrayEquals(once.image().getRGB(0, 0, 854, 480, null, 0, 854), frame.image().getRGB(0, 0, 854, 480, null, 0, 854));
    }
}

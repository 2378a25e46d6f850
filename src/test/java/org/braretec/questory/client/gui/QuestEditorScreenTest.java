/*
 * Drives the quest editor screen with clicks, key presses, scrolls and drags at fixed coordinates
 * on an 854x480 layout, then checks the quest JSON files under the temporary game directory and
 * the client quest cache. setUp loads config and initialises the quest system and network. It
 * gives the client an empty sync and registers a permission-level-2 ServerPlayer as the client
 * player, so requests sent through NetworkManager are handled as that player, whose permission the
 * server checks. Quests are seeded by sending QuestCreateRequestPacket directly, and the editor is
 * then reopened so its list includes them. Every coordinate depends on the screen layout, so
 * moving a widget means updating these numbers.
 */
package org.braretec.questory.client.gui;

import static org.junit.jupiter.api.Assertions.*;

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
        // Config lives under the per-test temporary directory, so each test starts from freshly
        // written defaults.
        QuestoryConfig.load(gameDir.resolve("config"));
        Questory.initQuestSystem(gameDir);
        NetworkManager.init();
        // ClientQuestManager is a shared singleton, so it is synced with empty lists here rather
        // than keeping quests from an earlier test.
        ClientQuestManager.getInstance().applySync(List.of(), List.of(), new QuestProgress(UUID.randomUUID()));
        MinecraftServer server = new MinecraftServer();
        player = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.randomUUID(), "Alex"));
        // Level 2 lets create, update and delete requests through;
        // requestWithoutPermissionIsRefused lowers it to 0 to see the refusal.
        player.permissionLevel = 2;
        server.m_6846_().add(player);
        // tearDown clears this again so the registered player does not carry over into other test
        // classes.
        NetworkChannel.setClientPlayer(player);
        mc = new Minecraft(gameDir.toFile());
        mc.f_91074_ = new LocalPlayer("Alex");
        // m_91152_ installs the editor as f_91080_, which every helper and test then clicks on; it
        // opens on the General tab, where the ID and Title boxes are.
        mc.m_91152_(new QuestEditorScreen(null));
    }

    @AfterEach
    void tearDown() {
        NetworkChannel.setClientPlayer(null);
    }

    /**
     * Clicks into the box at (x, y), sends m_7933_ with code 259 forty times, then feeds each
     * character through m_5534_; saveCreatesThenUpdates expects the title to equal exactly the
     * typed text afterwards, so any earlier title must not survive.
     */
    private void retype(int x, int y, String text) {
        mc.f_91080_.m_6375_(x, y, 0);
        for (int i = 0; i < 40; i++) mc.f_91080_.m_7933_(259, 0, 0);
        for (char c : text.toCharArray()) mc.f_91080_.m_5534_(c, 0);
    }

    /**
     * One JSON file per quest id, e.g. id my_quest maps to config/questory/quests/my_quest.json
     * under the game directory.
     */
    private Path file(String id) {
        return gameDir.resolve("config/questory/quests/" + id + ".json");
    }

    // At 854x480 the General tab's ID box is at (380, 52), Title at (380, 78); Save at (312, 452), Delete at (450, 452).
    @Test
    void saveCreatesThenUpdates() throws Exception {
        // (390, 60) falls inside the ID box, and (330, 460) inside Save; the first save must
        // create the quest both on disk and in the client cache.
        retype(390, 60, "my_quest");
        mc.f_91080_.m_6375_(330, 460, 0);
        assertTrue(Files.exists(file("my_quest")));
        assertNotNull(ClientQuestManager.getInstance().getQuest("my_quest"));

        // A second save under the same ID must rewrite the existing file; (390, 86) is inside the
        // Title box.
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
        // (470, 460) lands on Delete, and the removal must reach both the file and the client
        // cache.
        mc.f_91080_.m_6375_(470, 460, 0);
        assertFalse(Files.exists(file("doomed")));
        assertNull(ClientQuestManager.getInstance().getQuest("doomed"));
    }

    // Requirements tab at (452, 8), Save All at (376, 452); on the tab, row 2 spans y 116-156, Remove is at (388, 404),
    // + Add at (260, 404), and the type picker's Cancel at (387, 411).
    @Test
    void editorEditsACopyAndDialogsKeepTabEdits() throws Exception {
        // Seeds quest q with an item requirement (dirt) and a kill requirement (zombie) straight
        // through the server, bypassing the editor.
        NetworkManager.sendToServer(new QuestCreateRequestPacket("{\"id\":\"q\",\"title\":\"Q\",\"requirements\":["
                + "{\"type\":\"item\",\"item\":\"minecraft:dirt\"},{\"type\":\"kill\",\"entity\":\"minecraft:zombie\"}]}"));
        // Reopened so the new screen lists q; it opens on q, since the title typed next ends up in
        // q's file.
        mc.m_91152_(new QuestEditorScreen(null));
        retype(390, 86, "Edited");
        // Switching tabs must not push the unsaved title into the cache: the editor works on a
        // copy, so the cached title still reads Q.
        mc.f_91080_.m_6375_(500, 18, 0);
        assertEquals("Q", ClientQuestManager.getInstance().getQuest("q").getTitle());

        // Selects row 2, the kill requirement, inside its y range of 116-156.
        mc.f_91080_.m_6375_(300, 126, 0);
        // Remove drops the selected row from the copy; the picker opened by + Add and then
        // cancelled must leave both that removal and the typed title in place.
        mc.f_91080_.m_6375_(420, 414, 0);
        mc.f_91080_.m_6375_(290, 414, 0);
        mc.f_91080_.m_6375_(426, 421, 0);
        // Save writes the copy: the edited title and dirt are present, zombie is gone.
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
        // The Requirements tab is open when Save All is pressed, so Save All must still pick up
        // the title typed on the General tab.
        mc.f_91080_.m_6375_(500, 18, 0);
        mc.f_91080_.m_88315_(new GuiGraphics(854, 480), 0, 0, 0);
        // (411, 460) lands on Save All at (376, 452).
        mc.f_91080_.m_6375_(411, 460, 0);
        assertTrue(Files.readString(file("q")).contains("\"Edited\""));
        // After the save, the clicked Save All button, read back through m_7222_, must have
        // f_93623_ false.
        assertFalse(((Button) mc.f_91080_.m_7222_()).f_93623_);

        // Back on the General tab, Delete removes q; the Save All that follows must not write the
        // deleted quest back.
        mc.f_91080_.m_6375_(290, 18, 0);
        mc.f_91080_.m_6375_(470, 460, 0);
        mc.f_91080_.m_6375_(411, 460, 0);
        assertFalse(Files.exists(file("q")));
    }

    // List rows at (50, 40) and (50, 56); Advanced tab at (760, 18).
    @Test
    void typedEditsSurviveOpeningAnotherQuestAndExplicitFalseIsKept() throws Exception {
        // Quest a stores both flags as the explicit string "false"; the save must keep them
        // instead of dropping them.
        NetworkManager.sendToServer(new QuestCreateRequestPacket(
                "{\"id\":\"a\",\"title\":\"A\",\"hideUntilDepsVisible\":\"false\",\"requireSequentialTasks\":\"false\"}"));
        NetworkManager.sendToServer(new QuestCreateRequestPacket("{\"id\":\"b\",\"title\":\"B\"}"));
        mc.m_91152_(new QuestEditorScreen(null));
        retype(390, 86, "Edited");
        // Opens b (row at y 56) and then a again (row at y 40); the title typed for a before
        // switching must still be there when a is saved.
        mc.f_91080_.m_6375_(50, 56, 0);
        mc.f_91080_.m_6375_(50, 40, 0);
        // Passing through the Advanced and Requirements tabs before saving must lose neither the
        // title nor the two flags.
        mc.f_91080_.m_6375_(760, 18, 0);
        mc.f_91080_.m_6375_(500, 18, 0);
        mc.f_91080_.m_6375_(330, 460, 0);
        String saved = Files.readString(file("a"));
        assertTrue(saved.contains("\"Edited\""), saved);
        // The saved JSON puts a space after each colon, so the assertions match that exact form.
        assertTrue(saved.contains("\"hideUntilDepsVisible\": \"false\"") && saved.contains("\"requireSequentialTasks\": \"false\""), saved);
    }

    // A click beside a label types into that label's box.
    @Test
    void generalTabLabelsLineUpWithTheirBoxes() throws Exception {
        // Set by the m_280488_ override during one render pass; it stays -1 if no "Shape:" label
        // is drawn.
        int[] shapeLabelY = {-1};
        mc.f_91080_.m_88315_(new GuiGraphics(854, 480) {
            @Override
            public int m_280488_(Font font, String text, int x, int y, int color) {
                if (text.equals("Shape:")) shapeLabelY[0] = y;
                return super.m_280488_(font, text, x, y, color);
            }
        }, 0, 0, 0);
        // An ID is typed first so Save has a file name to write.
        retype(390, 60, "labels");
        // Clicks 4 px below the label's drawn y: a label drawn at y 200 means a click at y 204,
        // which must land in the shape box.
        retype(390, shapeLabelY[0] + 4, "circle");
        mc.f_91080_.m_6375_(330, 460, 0);
        assertTrue(Files.readString(file("labels")).contains("\"shape\": \"circle\""));
    }

    // Position... at (600, 275) opens the picker with the node's corner at the screen centre (427, 240); Apply at (340, 460).
    @Test
    void positionPickerZoomKeepsTheNodeUnderTheCursor() throws Exception {
        NetworkManager.sendToServer(new QuestCreateRequestPacket("{\"id\":\"q\",\"title\":\"Q\"}"));
        mc.m_91152_(new QuestEditorScreen(null));
        mc.f_91080_.m_6375_(600, 275, 0);
        // Scrolls by 1 at (430, 243), 3 px inside the node from the corner placed at the screen
        // centre; the node must still be under the cursor after zooming, so the press that follows
        // grabs it.
        mc.f_91080_.m_6050_(430, 243, 1);
        mc.f_91080_.m_6375_(430, 243, 0);
        // Drags 100 px to the right; the saved x of 90 depends on the press having grabbed the
        // node at the zoomed scale.
        mc.f_91080_.m_7979_(530, 243, 0, 100, 0);
        mc.f_91080_.m_6348_(530, 243, 0);
        // Apply returns the position to the editor, and Save then writes it to the file.
        mc.f_91080_.m_6375_(340, 460, 0);
        mc.f_91080_.m_6375_(330, 460, 0);
        assertTrue(Files.readString(file("q")).contains("\"x\": 90"));
    }

    // Requirements tab: row 1 at (300, 90), Edit at (350, 414), + Add at (290, 414). Requirement editor: X box at (300, 168),
    // Y at (420, 168), Save (560, 350), Cancel (630, 350). Type picker: 16 rows from y 72, Cancel at (427, 421).
    @Test
    void cancelledRequirementEditAndTypePickerStripChangeNothing() throws Exception {
        // Quest q has one location requirement with x 1, y 2, z 3 and range 4.
        NetworkManager.sendToServer(new QuestCreateRequestPacket("{\"id\":\"q\",\"title\":\"Q\",\"requirements\":["
                + "{\"type\":\"location\",\"x\":1,\"y\":2,\"z\":3,\"range\":4,\"dimension\":\"minecraft:overworld\"}]}"));
        mc.m_91152_(new QuestEditorScreen(null));
        mc.f_91080_.m_6375_(500, 18, 0);
        mc.f_91080_.m_6375_(300, 90, 0);
        // Selects row 1 and opens the requirement editor with Edit.
        mc.f_91080_.m_6375_(350, 414, 0);
        // X becomes 9 and Y the non-numeric "abc".
        retype(300, 168, "9");
        retype(420, 168, "abc");
        // Save with an unparsable Y must apply nothing, not even the valid X of 9; Cancel then
        // leaves the requirement editor, so + Add below is reachable.
        mc.f_91080_.m_6375_(560, 350, 0);
        mc.f_91080_.m_6375_(630, 350, 0);
        mc.f_91080_.m_6375_(290, 414, 0);
        // The click at (300, 397) inside the type picker must neither choose a type nor close the
        // picker, as the next assertion checks.
        mc.f_91080_.m_6375_(300, 397, 0);
        assertInstanceOf(RequirementTypePickerScreen.class, mc.f_91080_);
        // Cancel must add no requirement, so no structure requirement reaches the file.
        mc.f_91080_.m_6375_(427, 421, 0);
        mc.f_91080_.m_6375_(330, 460, 0);
        String saved = Files.readString(file("q"));
        // Matching "x": 1 followed by a comma pins the value exactly: a saved 19 would not match.
        assertTrue(saved.contains("\"x\": 1,") && !saved.contains("structure"), saved);
    }

    // Browse... at (600, 180); in the icon browser the Other filter is at (236, 67).
    @Test
    void iconBrowserFilterButtonFilters() throws Exception {
        // Writes two files into a resource pack under the temporary game directory, one in the
        // minecraft namespace and one in zeta.
        for (String tex : List.of("minecraft/textures/b.png", "zeta/textures/z.png")) {
            Path f = gameDir.resolve("resourcepacks/p/assets/" + tex);
            Files.createDirectories(f.getParent());
            Files.writeString(f, "png");
        }
        mc.f_91080_.m_6375_(600, 180, 0);
        // Opens the icon browser, then selects the Other filter.
        mc.f_91080_.m_6375_(236, 67, 0);
        List<String> texts = new ArrayList<>();
        mc.f_91080_.m_88315_(new GuiGraphics(854, 480) {
            @Override
            public int m_280488_(Font font, String text, int x, int y, int color) {
                texts.add(text);
                return super.m_280488_(font, text, x, y, color);
            }
        }, 0, 0, 0);
        // Entries are drawn as namespace:path built from assets/<namespace>/<path>; Other must
        // show zeta:textures/z.png and hide minecraft:textures/b.png.
        assertTrue(texts.contains("zeta:textures/z.png") && !texts.contains("minecraft:textures/b.png"), texts::toString);
    }

    @Test
    void requestWithoutPermissionIsRefused() {
        // At level 0 the create request must write no file, and the player's last message must
        // mention permission.
        player.permissionLevel = 0;
        NetworkManager.sendToServer(new QuestCreateRequestPacket("{\"id\":\"sneaky\",\"title\":\"Sneaky\"}"));
        assertFalse(Files.exists(file("sneaky")));
        assertTrue(player.messages.get(player.messages.size() - 1).contains("permission"));
    }
}

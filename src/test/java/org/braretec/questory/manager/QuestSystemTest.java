/*
 * Integration tests for the quest system, booted the way the Forge host does in start and then
 * driven by joining players, firing QuestEvents and running /quest commands as those players.
 * setUp clears the event bus and game stages, deletes the common config file in the working
 * directory, starts a fresh server, and registers a record command that captures what
 * CommandReward runs. Helpers create quests, give items together with the pickup event, count
 * inventory items, report kills and count chat messages. Assertions go through command results (1
 * on success, 0 on refusal), chat text, and progress read from QuestManager.
 */
package org.braretec.questory.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.darkhax.gamestages.GameStageHelper;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.braretec.questory.Questory;
import org.braretec.questory.api.events.QuestEventBus;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.events.QuestEvents;
import org.braretec.questory.forge.QuestoryForge;
import org.braretec.questory.quest.*;
import org.braretec.questory.team.TeamManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class QuestSystemTest {
    @TempDir
    Path gameDir;
    MinecraftServer server;
    final List<String> commandsRun = new ArrayList<>();

    @BeforeEach
    void setUp() throws Exception {
        QuestEventBus.clear();
        GameStageHelper.clear();
        // The common config sits in the working directory's config folder, not under gameDir, so
        // it is removed to keep one test's file out of the next.
        Files.deleteIfExists(Path.of("config", "questory-common.json"));
        server = start(gameDir);
        // record copies its single argument into commandsRun; string() takes one word or a quoted
        // string.
        server.m_129892_().m_82094_().register(Commands.m_82127_("record")
            .then(Commands.m_82129_("text", StringArgumentType.string())
                .executes(ctx -> commandsRun.add(StringArgumentType.getString(ctx, "text")) ? 1 : 0)));
    }

    /** As the example host starts: the mod constructed, common setup, then server start. */
    public static MinecraftServer start(Path gameDir) {
        // The order is the one the example host uses: set the game directory, construct the mod,
        // post common setup and run its enqueued work, then register commands and post server
        // start.
        FMLPaths.GAMEDIR.set(gameDir);
        new QuestoryForge();
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLCommonSetupEvent());
        ParallelDispatchEvent.runEnqueued();
        MinecraftServer server = new MinecraftServer();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return server;
    }

    ServerPlayer join(String name) {
        // UUIDs come from the name, so the same name always gets the same UUID; the Alex entry in
        // teams.json and the offline Cara rely on this.
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        server.m_6846_().add(p);
        // Joining is where owed results are delivered, such as Cara's team claim or Ben's daily
        // reset in the tests below.
        QuestEvents.onPlayerJoin(p);
        return p;
    }

    /**
     * The title is the upper-cased id, which is what the Quest Complete: and Available: messages
     * show; createQuest also puts the quest's folder in place, which the reload test writes into.
     */
    static Quest quest(String id, Requirement... reqs) {
        Quest q = new Quest(id, id.toUpperCase(), "");
        q.getRequirements().addAll(List.of(reqs));
        QuestManager.getInstance().createQuest(q);
        return q;
    }

    /**
     * Returns the command's result, which the tests compare with 1 for success and 0 for refusal.
     */
    int run(ServerPlayer p, String line) {
        return server.m_129892_().m_230957_(p.m_20203_(), line);
    }

    static void give(ServerPlayer p, String item, int n) {
        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(item)), n);
        p.m_150109_().m_36054_(stack);
        // Adds to the inventory and fires the pickup event, so item requirements see both the
        // event and the stack.
        QuestEvents.onItemObtained(p, stack);
    }

    static int count(ServerPlayer p, String item) {
        // Sums the sizes of the non-empty stacks of that item in f_35974_; e.g. 3 logs given and 2
        // consumed gives 1.
        return p.m_150109_().f_35974_.stream()
            .filter(s -> !s.m_41619_() && s.m_41720_() == BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(item)))
            .mapToInt(ItemStack::m_41613_).sum();
    }

    void kill(ServerPlayer p, String entity) {
        QuestEvents.onEntityKilled(p, new LivingEntity(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(entity)), server.m_129783_()));
    }

    static long times(ServerPlayer p, String text) {
        // Counts matching messages, so a notice that appears twice gives 2 rather than passing.
        return p.messages.stream().filter(m -> m.contains(text)).count();
    }

    static boolean claimed(ServerPlayer p, String id) {
        return QuestManager.getInstance().getProgress(p).isClaimed(id);
    }

    @Test
    void modLoadReadsConfigQuestsAndTeamsAndRegistersCommands() throws Exception {
        // maxTeamSize 3 in the common file must be read during start.
        Files.writeString(Path.of("config", "questory-common.json"), "{\"maxTeamSize\": 3}");
        Files.writeString(Files.createDirectories(gameDir.resolve("config/questory/quests")).resolve("wood.json"),
            "{\"id\": \"wood\", \"title\": \"Wood\"}");
        String alexId = UUID.nameUUIDFromBytes("Alex".getBytes()).toString();
        // teams.json under gameDir/questory lists Alex as owner and sole member of Red.
        Files.writeString(Files.createDirectories(gameDir.resolve("questory")).resolve("teams.json"), "{\"teams\": [{\"id\": \""
            + UUID.randomUUID() + "\", \"name\": \"Red\", \"owner\": \"" + alexId + "\", \"members\": [\"" + alexId + "\"]}]}");
        server = start(gameDir);
        assertEquals(3, QuestoryConfig.getInstance().maxTeamSize);
        ServerPlayer alex = join("Alex");
        assertEquals(1, run(alex, "/quest complete wood"));
        assertEquals(1, run(alex, "/questory team list"));
        // Each team is listed on one colour-coded line with its member count.
        assertEquals("§f- Red §7(1 members)", alex.messages.get(alex.messages.size() - 1));
    }

    @Test
    void reloadAppliesAChangedQuestFileForOperatorsOnly() throws Exception {
        // The quest first needs 5 logs; the file is then replaced with a version that has no
        // requirements. Completion fails until reload reads the new file, and Ben, at the default
        // level, is refused the reload.
        quest("wood", new ItemRequirement("minecraft:oak_log", 5));
        Files.writeString(gameDir.resolve("config/questory/quests/wood.json"), "{\"id\": \"wood\", \"title\": \"Wood\"}");
        ServerPlayer alex = join("Alex");
        ServerPlayer ben = join("Ben");
        alex.permissionLevel = 2;
        assertEquals(0, run(ben, "/quest reload"));
        assertEquals(0, run(alex, "/quest complete wood"));
        assertEquals(1, run(alex, "/quest reload"));
        assertEquals(1, run(alex, "/quest complete wood"));
    }

    @Test
    void triggerAdvancesCommandAndCustomRequirementsOfItsRunnerOnly() {
        // The command requirement is met by one trigger, while the custom one needs 2, so only the
        // second trigger completes the quest. Ben's progress is untouched, and an unknown trigger
        // returns 0.
        quest("bell", new CommandRequirement("ring", "Ring"), new CustomRequirement("ring", "Ring twice", 2));
        ServerPlayer alex = join("Alex");
        ServerPlayer ben = join("Ben");
        assertEquals(1, run(alex, "/quest trigger ring"));
        assertEquals(0, times(alex, "Quest Complete: BELL"));
        assertEquals(1, run(alex, "/quest trigger ring"));
        assertEquals(1, times(alex, "Quest Complete: BELL"));
        assertEquals(0, times(ben, "Quest Complete: BELL"));
        assertEquals(0, run(alex, "/quest trigger nothing"));
    }

    @Test
    void pickupAdvancesItemRequirementAndReadyNoticeComesOnce() {
        // After 2 of 3 logs the progress reads 2; the third completes the quest, and the extra
        // inventory and environment events must not repeat the notice.
        Quest q = quest("logs", new ItemRequirement("minecraft:oak_log", 3));
        ServerPlayer alex = join("Alex");
        give(alex, "minecraft:oak_log", 2);
        assertEquals(2, QuestManager.getInstance().getProgress(alex).getProgress("logs", q.getRequirements().get(0).getKey()));
        assertEquals(0, times(alex, "Quest Complete: LOGS"));
        give(alex, "minecraft:oak_log", 1);
        QuestEvents.onInventoryChanged(alex);
        QuestEvents.onEnvironmentTick(alex);
        assertEquals(1, times(alex, "Quest Complete: LOGS"));
    }

    @Test
    void completeGrantsEveryRewardKindOrRefuses() {
        ItemRequirement logs = new ItemRequirement("minecraft:oak_log", 2);
        // Consumed on completion: 3 logs given, 2 taken, 1 left.
        logs.setConsume(true);
        Quest q = quest("rich", logs);
        q.getRewards().add(new ItemReward("minecraft:diamond", 2));
        // The two XP rewards differ only in the boolean, which sends 3 to f_36078_ and 5 to
        // f_36079_.
        q.getRewards().add(new XpReward(3, true));
        q.getRewards().add(new XpReward(5, false));
        q.getRewards().add(new CommandReward("record {player}", "Record"));
        q.getRewards().add(new CurrencyReward("coins", 50));
        quest("hard", new EntityKillRequirement("minecraft:zombie", 5));
        ServerPlayer alex = join("Alex");

        // An unknown id and an unmet quest both return 0 with a message starting §c, and nothing
        // is claimed.
        assertEquals(0, run(alex, "/quest complete nope"));
        assertTrue(alex.messages.get(alex.messages.size() - 1).startsWith("§c"));
        assertEquals(0, run(alex, "/quest complete hard"));
        assertTrue(alex.messages.get(alex.messages.size() - 1).startsWith("§c"));
        assertFalse(claimed(alex, "hard"));

        give(alex, "minecraft:oak_log", 3);
        assertEquals(1, run(alex, "/quest complete rich"));
        assertTrue(claimed(alex, "rich"));
        assertEquals(1, count(alex, "minecraft:oak_log"));
        assertEquals(2, count(alex, "minecraft:diamond"));
        assertEquals(3, alex.f_36078_);
        assertEquals(5, alex.f_36079_);
        assertEquals(List.of("Alex"), commandsRun);
        assertEquals(50, QuestManager.getInstance().getProgress(alex).getCurrency("coins"));
        // A claimed quest that is not repeatable cannot be completed again.
        assertEquals(0, run(alex, "/quest complete rich"));
    }

    @Test
    void itemRewardThatDoesNotFitIsDropped() {
        quest("full").getRewards().add(new ItemReward("minecraft:diamond", 2));
        ServerPlayer alex = join("Alex");
        // 36 stacks of 64 stone (2304) fill the inventory, so the 2 diamonds are dropped as an
        // item entity in the player's level.
        give(alex, "minecraft:stone", 36 * 64);
        assertEquals(1, run(alex, "/quest complete full"));
        assertEquals("2 minecraft:diamond", ((ItemEntity) alex.m_9236_().entities.get(0)).m_32055_().toString());
    }

    @Test
    void dependentQuestUnlocksOnlyWhenItsModeIsMet() {
        quest("a");
        quest("b", new EntityKillRequirement("minecraft:zombie", 2));
        // Each pair is a dependent quest id and its mode over a and b, where b needs 2 zombie
        // kills.
        String[][] modes = {{"one", "one_completed"}, {"all", "all_completed"}, {"started", "all_started"}};
        for (String[] m : modes) {
            Quest q = quest(m[0]);
            q.getDependencies().addAll(List.of("a", "b"));
            q.setDependencyRequirement(m[1]);
            QuestManager.getInstance().updateQuest(m[0], q);
        }
        ServerPlayer alex = join("Alex");
        assertEquals(0, times(alex, "Available: ONE") + times(alex, "Available: ALL") + times(alex, "Available: STARTED"));

        // Completing a satisfies one_completed only; one kill starts b, and with a completed this
        // meets all_started, so completed quests count as started.
        run(alex, "/quest complete a");
        assertEquals(1, times(alex, "Available: ONE"));
        assertEquals(0, times(alex, "Available: STARTED"));
        kill(alex, "minecraft:zombie");
        assertEquals(1, times(alex, "Available: STARTED"));
        assertEquals(0, times(alex, "Available: ALL"));
        // The second kill and completing b meet all_completed; each Available notice appears
        // exactly once.
        kill(alex, "minecraft:zombie");
        run(alex, "/quest complete b");
        assertEquals(1, times(alex, "Available: ALL"));
    }

    @Test
    void repeatableQuestStaysCompletedForItsDependents() {
        // rep is repeatable: completing it leaves it unclaimed, yet next, which depends on it, can
        // still be completed.
        quest("rep", new CustomRequirement("ring", "", 1)).setCanRepeat("true");
        quest("next").getDependencies().add("rep");
        ServerPlayer alex = join("Alex");
        run(alex, "/quest trigger ring");
        assertEquals(1, run(alex, "/quest complete rep"));
        assertFalse(claimed(alex, "rep"));
        assertEquals(1, run(alex, "/quest complete next"));
    }

    @Test
    void unreadableQuestFileIsSkipped() throws Exception {
        quest("good");
        // A file with no id must be skipped by reload without dropping the quests that load.
        Files.writeString(gameDir.resolve("config/questory/quests/bad.json"), "{\"title\": \"no id\"}");
        QuestManager.getInstance().reload();
        assertNotNull(QuestManager.getInstance().getQuest("good"));
    }

    @Test
    void sequentialRequirementsCountOnlyInOrder() {
        Quest q = quest("seq", new EntityKillRequirement("minecraft:zombie", 1), new CraftingRequirement("minecraft:bread", 1));
        // With sequential tasks, crafting bread before the zombie kill records 0; after the kill
        // the same craft completes the quest.
        q.setRequireSequentialTasks("true");
        QuestManager.getInstance().updateQuest("seq", q);
        ServerPlayer alex = join("Alex");
        ItemStack bread = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:bread")), 1);
        QuestEvents.onItemCrafted(alex, bread);
        assertEquals(0, QuestManager.getInstance().getProgress(alex).getProgress("seq", q.getRequirements().get(1).getKey()));
        kill(alex, "minecraft:zombie");
        QuestEvents.onItemCrafted(alex, bread);
        assertEquals(1, times(alex, "Quest Complete: SEQ"));
    }

    @Test
    void teamMatesShareTheClaimOnlineNowOfflineAtLogin() {
        Quest q = quest("team");
        q.getRewards().add(new ItemReward("minecraft:emerald", 1));
        ServerPlayer alex = join("Alex");
        ServerPlayer ben = join("Ben");
        UUID cara = UUID.nameUUIDFromBytes("Cara".getBytes());
        TeamManager teams = TeamManager.getInstance();
        UUID team = teams.createTeam("Red", alex.m_20148_()).getId();
        // Ben is online, while Cara joins the team without ever having joined the server.
        for (UUID mate : List.of(ben.m_20148_(), cara)) {
            teams.invitePlayer(team, mate);
            teams.acceptInvite(mate, team);
        }

        // Alex's completion gives Ben the emerald and the claim at once; Cara gets both on her
        // first join.
        assertEquals(1, run(alex, "/quest complete team"));
        assertEquals(1, count(ben, "minecraft:emerald"));
        assertTrue(claimed(ben, "team"));

        ServerPlayer caraPlayer = join("Cara");
        assertEquals(1, count(caraPlayer, "minecraft:emerald"));
        assertTrue(claimed(caraPlayer, "team"));
    }

    @Test
    void dailyQuestsResetOnANewDayAlsoForPlayersAwayAtTheChange() {
        Quest q = quest("daily");
        q.getTags().add("daily");
        QuestManager.getInstance().updateQuest("daily", q);
        quest("once");
        ServerPlayer alex = join("Alex");
        ServerPlayer ben = join("Ben");
        run(alex, "/quest complete daily");
        run(alex, "/quest complete once");
        run(ben, "/quest complete daily");
        QuestEvents.onPlayerDisconnect(ben);
        server.m_6846_().remove(ben);
        // 23999 is still day 0, so nothing resets; 24000 starts a new day and resets daily-tagged
        // quests but not once.
        server.m_129783_().dayTime = 23999;
        DailyQuestManager.getInstance().onServerTick(server);
        assertTrue(claimed(alex, "daily"));
        server.m_129783_().dayTime = 24000;
        DailyQuestManager.getInstance().onServerTick(server);
        assertFalse(claimed(alex, "daily"));
        assertTrue(claimed(alex, "once"));
        // Initialisation runs again against the same game directory; Ben, offline at the change,
        // must find daily unclaimed when he rejoins.
        Questory.initQuestSystem(gameDir);
        assertFalse(claimed(join("Ben"), "daily"));
    }

    @Test
    void stageRewardAddsStageAndStageRequirementCompletes() {
        Quest gate = quest("gate");
        // Completing gate adds the nether stage, which completes quest nether's stage requirement
        // with one notice.
        gate.getRewards().add(new StageReward("nether", false));
        QuestManager.getInstance().updateQuest("gate", gate);
        quest("nether", new StageRequirement("nether"));
        ServerPlayer alex = join("Alex");

        assertEquals(1, run(alex, "/quest complete gate"));
        assertTrue(GameStageHelper.hasStage(alex, "nether"));
        assertEquals(1, times(alex, "Quest Complete: NETHER"));
    }

    @Test
    void advancementEarnedWhileLockedCountsOnceUnlocked() {
        quest("first");
        Quest second = quest("second", new AdvancementRequirement("minecraft:story/mine_stone"));
        second.getDependencies().add("first");
        QuestManager.getInstance().updateQuest("second", second);
        ServerPlayer alex = join("Alex");
        ResourceLocation id = new ResourceLocation("minecraft:story/mine_stone");
        // The advancement is earned while second is still locked behind first; after first is
        // completed, an environment scan must count the advancement already earned.
        alex.m_8960_().earned.add(id);
        QuestEvents.onAdvancementEarned(alex, id);
        run(alex, "/quest complete first");
        QuestEvents.onEnvironmentTick(alex);
        assertEquals(1, times(alex, "Quest Complete: SECOND"));
    }
}

/*
 * Keeps the server's quests and chapters, loaded from one JSON file per id, and caches per-player
 * progress that is read lazily from disk. Editor packets create, replace or delete definitions,
 * and every such change is written to disk and sent to all players. Gameplay code feeds
 * requirement updates into updateProgress, which clamps and stores them. evaluate then announces
 * unlocks and readiness, and claimQuest takes items, grants rewards and shares the claim with team
 * mates. Each path that changes a player's progress ends by saving it and calling sync.
 */
package org.braretec.questory.manager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.braretec.questory.api.events.QuestCompletedEvent;
import org.braretec.questory.api.events.QuestEventBus;
import org.braretec.questory.api.events.QuestProgressEvent;
import org.braretec.questory.api.events.QuestStartedEvent;
import org.braretec.questory.api.events.QuestUnlockedEvent;
import org.braretec.questory.api.events.RewardClaimedEvent;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.events.QuestEvents;
import org.braretec.questory.events.QuestNotifications;
import org.braretec.questory.integration.GameStagesHelper;
import org.braretec.questory.network.NetworkManager;
import org.braretec.questory.quest.ChapterData;
import org.braretec.questory.quest.CommandReward;
import org.braretec.questory.quest.CurrencyReward;
import org.braretec.questory.quest.ItemRequirement;
import org.braretec.questory.quest.ItemReward;
import org.braretec.questory.quest.Json;
import org.braretec.questory.quest.Quest;
import org.braretec.questory.quest.QuestProgress;
import org.braretec.questory.quest.Requirement;
import org.braretec.questory.quest.Reward;
import org.braretec.questory.quest.StageReward;
import org.braretec.questory.quest.XpReward;
import org.braretec.questory.team.PendingRewardManager;
import org.braretec.questory.team.TeamManager;

/** Quests, chapters and per-player progress on the server: files, evaluation, claims and sync. */
public class QuestManager {
    private static final QuestManager INSTANCE = new QuestManager();

    /**
     * Sorted maps keyed by id, so getAllQuests and getAllChapters return entries in id order.
     */
    private final Map<String, Quest> quests = new TreeMap<>();
    private final Map<String, ChapterData> chapters = new TreeMap<>();
    /**
     * Cache of loaded progress by player UUID. Callers mutate these objects in place and then
     * persist them with saveProgress.
     */
    private final Map<UUID, QuestProgress> progress = new HashMap<>();
    private Path gameDir = Path.of("");

    public static QuestManager getInstance() {
        return INSTANCE;
    }

    // ---- quests and chapters ----

    /** Replaces all state: quests and chapters from gameDir/config/questory, no player progress loaded. */
    public synchronized void load(Path gameDir) {
        this.gameDir = gameDir;
        // Cached progress from before is discarded here without being saved; it is read again from
        // the new directory on first use.
        progress.clear();
        reload();
    }

    /** Re-reads quests and chapters from disk. */
    public synchronized void reload() {
        quests.clear();
        chapters.clear();
        // readAll returns files in sorted path order, so when two files carry the same quest id,
        // the later path's quest replaces the earlier one in the map.
        for (Quest q : readAll(questDir(), Quest::fromJson)) quests.put(q.getId(), q);
        for (ChapterData c : readAll(chapterDir(), ChapterData::fromJson)) chapters.put(c.getId(), c);
        System.out.println("[Questory] Loaded " + quests.size() + " quests and " + chapters.size() + " chapters");
    }

    public synchronized Quest getQuest(String id) {
        return quests.get(id);
    }

    public synchronized Collection<Quest> getAllQuests() {
        // Returns a copy, so callers can iterate without the lock, and later edits to the map do
        // not affect a loop that is already running.
        return List.copyOf(quests.values());
    }

    public synchronized Collection<ChapterData> getAllChapters() {
        return List.copyOf(chapters.values());
    }

    public synchronized void createQuest(Quest quest) {
        quests.put(quest.getId(), quest);
        // The map entry and the file are both keyed by the quest's own id, so the file name
        // follows the id inside the JSON.
        Json.write(questDir().resolve(quest.getId() + ".json"), quest.toJson());
    }

    /** Replaces the quest stored under originalId (its file too) with the given one. */
    public synchronized void updateQuest(String originalId, Quest quest) {
        // When the id changed, the old file and entry are removed first. For example, originalId
        // "a" with a quest now named "b" deletes a.json and then writes b.json.
        if (!originalId.equals(quest.getId())) deleteQuest(originalId);
        createQuest(quest);
    }

    private synchronized void deleteQuest(String id) {
        delete(questDir().resolve(id + ".json"));
        quests.remove(id);
    }

    /** Quest editor request: create (originalId null), update or delete (json null); operators only; all players resynced. */
    public void handleEditorRequest(ServerPlayer player, String originalId, String json) {
        if (!player.m_20310_(2)) {
            player.m_213846_(Component.m_237113_("§c[Questory] You need permission level 2 to edit quests"));
            return;
        }
        // A null json means delete, and a null originalId means create. Parsing errors are not
        // caught in this method.
        if (json == null) {
            deleteQuest(originalId);
        } else {
            Quest quest = Quest.fromJson(JsonParser.parseString(json).getAsJsonObject());
            if (originalId == null) createQuest(quest);
            else updateQuest(originalId, quest);
        }
        // Every online player is resynced so that their clients see the changed definitions.
        if (player.m_20194_() != null) syncAll(player.m_20194_());
    }

    /** Chapter editor request: create or replace the chapter; operators only; all players resynced. */
    public void handleChapterRequest(ServerPlayer player, String json) {
        if (!player.m_20310_(2)) {
            player.m_213846_(Component.m_237113_("§c[Questory] You need permission level 2 to edit chapters"));
            return;
        }
        saveChapter(ChapterData.fromJson(JsonParser.parseString(json).getAsJsonObject()));
        if (player.m_20194_() != null) syncAll(player.m_20194_());
    }

    private synchronized void saveChapter(ChapterData chapter) {
        chapters.put(chapter.getId(), chapter);
        Json.write(chapterDir().resolve(chapter.getId() + ".json"), chapter.toJson());
    }

    private Path questDir() {
        return gameDir.resolve("config/questory/quests");
    }

    private Path chapterDir() {
        return gameDir.resolve("config/questory/chapters");
    }

    private static <T> List<T> readAll(Path dir, Function<JsonObject, T> parse) {
        // A missing quest or chapter directory yields no entries rather than an error.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = Files.list(dir)) {
            // Only .json files are read, in sorted order. Files that fail to read or parse come
            // back as null from read and are dropped here, so one bad file does not stop the
            // others from loading.
            return files.filter(f -> f.toString().endsWith(".json")).sorted().map(f -> read(f, parse))
                .filter(j -> j != null).toList();
        } catch (IOException e) {
            System.err.println("[Questory] Failed to list " + dir + ": " + e.getMessage());
            return List.of();
        }
    }

    private static <T> T read(Path file, Function<JsonObject, T> parse) {
        try {
            // Any exception, from reading, from JSON parsing or from the parse function, is
            // logged, and the method returns null.
            return parse.apply(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (Exception e) {
            System.err.println("[Questory] Failed to read " + file + ": " + e.getMessage());
            return null;
        }
    }

    private static void delete(Path file) {
        try {
            Files.deleteIfExists(file);
        } catch (IOException e) {
            System.err.println("[Questory] Failed to delete " + file + ": " + e.getMessage());
        }
    }

    // ---- progress ----

    /** The player's progress, loaded from questory/progress/<uuid>.json on first use. */
    public synchronized QuestProgress getProgress(ServerPlayer player) {
        // The first call for a UUID reads from disk. Later calls return the same cached object
        // until unloadProgress or load removes it.
        return progress.computeIfAbsent(player.m_20148_(), this::readProgress);
    }

    public synchronized void saveProgress(QuestProgress p) {
        Json.write(progressFile(p.getPlayerId()), p.toJson());
    }

    /** Saves and forgets the player's progress (logout). */
    public synchronized void unloadProgress(ServerPlayer player) {
        // The entry is removed before saving, and a player whose progress was never loaded gets
        // nothing written.
        QuestProgress p = progress.remove(player.m_20148_());
        if (p != null) saveProgress(p);
    }

    private QuestProgress readProgress(UUID id) {
        Path file = progressFile(id);
        JsonObject json = Files.exists(file) ? read(file, j -> j) : null;
        // A missing or unreadable file gives a fresh QuestProgress for that id.
        return json == null ? new QuestProgress(id) : QuestProgress.fromJson(json);
    }

    private Path progressFile(UUID id) {
        return gameDir.resolve("questory/progress/" + id + ".json");
    }

    // ---- evaluation ----

    /**
     * Offers every requirement of the player's open quests to the updater, which returns the new progress
     * or null for no change (capped at the target). A sequential quest offers its requirements only up to the
     * first incomplete one. Events fire per change; then the quests are evaluated, saved and synced if anything changed.
     */
    public void updateProgress(ServerPlayer player, BiFunction<Requirement, Long, Long> updater) {
        QuestProgress p = getProgress(player);
        boolean changed = false;
        for (Quest quest : getAllQuests()) {
            String id = quest.getId();
            // Claimed quests and locked quests are skipped, so their requirements never advance.
            if (p.isClaimed(id) || !quest.isUnlocked(p, this::getQuest)) continue;
            boolean sequential = "true".equals(quest.getRequireSequentialTasks());
            for (Requirement r : quest.getRequirements()) {
                long old = p.getProgress(id, r.getKey());
                Long value = updater.apply(r, old);
                if (value != null) {
                    // The updater's value is clamped to the range 0 to target. With target 10, a
                    // return of 15 stores 10 and a return of -3 stores 0. If the clamped value
                    // equals the old one, nothing changes and no event fires.
                    long now = Math.max(0, Math.min(value, r.getTarget()));
                    if (now != old) {
                        // Read before the write, so QuestStartedEvent fires only when the quest
                        // was not yet started and the new value is above zero.
                        boolean started = quest.isStarted(p);
                        p.setProgress(id, r.getKey(), now);
                        changed = true;
                        if (!started && now > 0) QuestEventBus.post(new QuestStartedEvent(player, quest));
                        QuestEventBus.post(new QuestProgressEvent(player, quest, r, old, now));
                    }
                }
                // For a sequential quest, the loop stops after the first requirement that is still
                // incomplete. With requirements A (done), B (open) and C, the updater sees A and B
                // but not C.
                if (sequential && !r.isComplete(p, id)) break;
            }
        }
        // evaluate comes first so that it always runs; with changed on the left, short-circuiting
        // would skip it whenever progress had changed.
        if (evaluate(player) || changed) {
            saveProgress(p);
            sync(player);
        }
    }

    /** Announces newly unlocked and newly ready quests once each; true when anything was announced. */
    public boolean evaluate(ServerPlayer player) {
        QuestProgress p = getProgress(player);
        boolean changed = false;
        for (Quest quest : getAllQuests()) {
            String id = quest.getId();
            // The announced flags make each announcement one-shot per quest, and unlocks are not
            // announced for quests already claimed. This method does not save; its callers do.
            if (!p.isUnlockAnnounced(id) && !p.isClaimed(id) && quest.isUnlocked(p, this::getQuest)) {
                p.setUnlockAnnounced(id, true);
                QuestNotifications.notifyQuestUnlocked(player, quest);
                QuestEventBus.post(new QuestUnlockedEvent(player, quest));
                changed = true;
            }
            if (!p.isReadyAnnounced(id) && quest.isReady(p, this::getQuest)) {
                p.setReadyAnnounced(id, true);
                QuestNotifications.notifyQuestReady(player, quest);
                changed = true;
            }
        }
        return changed;
    }

    // ---- claim and rewards ----

    /** Claims a ready quest for the player (and the team, when on); false when unknown or not ready. */
    public boolean claimQuest(ServerPlayer player, String questId) {
        Quest quest = getQuest(questId);
        if (quest == null) return false;
        // This runs before the readiness check, so isReady sees whatever it updates.
        QuestEvents.onInventoryChanged(player);
        QuestProgress p = getProgress(player);
        if (!quest.isReady(p, this::getQuest)) return false;
        for (Requirement r : quest.getRequirements()) {
            // Items are taken only for consuming item requirements, and only after isReady has
            // passed.
            if (r instanceof ItemRequirement ir && ir.shouldConsume()) removeItems(player, ir.getItem(), ir.getCount());
        }
        // The quest is marked before rewards are granted and before the team is handled, so the
        // claim is recorded before any reward code runs.
        markClaimed(p, quest);
        QuestNotifications.notifyQuestClaimed(player, quest);
        for (Reward reward : quest.getRewards()) {
            grantReward(player, reward);
            QuestEventBus.post(new RewardClaimedEvent(player, quest, reward));
        }
        QuestEventBus.post(new QuestCompletedEvent(player, quest, System.currentTimeMillis()));
        shareWithTeam(player, quest);
        // Re-evaluating after the claim announces quests that the claim has just unlocked.
        evaluate(player);
        saveProgress(p);
        sync(player);
        return true;
    }

    private void markClaimed(QuestProgress p, Quest quest) {
        p.setClaimed(quest.getId(), true);
        p.setCompleted(quest.getId(), true);
        // canRepeat must be exactly the string "true". Only then is the quest's progress reset
        // after both flags are set.
        if ("true".equals(quest.getCanRepeat())) p.resetQuest(quest.getId());
    }

    /** Team mates who have not claimed the quest get its rewards: online now, offline at their next login. */
    private void shareWithTeam(ServerPlayer player, Quest quest) {
        // Sharing happens only when the team system is enabled in the config and the player has a
        // team.
        if (!QuestoryConfig.getInstance().teamSystemEnabled) return;
        UUID teamId = TeamManager.getInstance().getPlayerTeamId(player.m_20148_());
        if (teamId == null) return;
        MinecraftServer server = player.m_20194_();
        for (UUID mateId : TeamManager.getInstance().getTeamMembers(teamId)) {
            if (mateId.equals(player.m_20148_())) continue;
            // When the server is null, every mate takes the offline path below.
            ServerPlayer mate = server == null ? null : server.m_6846_().m_11259_(mateId);
            if (mate != null) {
                QuestProgress mp = getProgress(mate);
                // Mates who have already claimed the quest are skipped, so no one is rewarded
                // twice. Online mates get the claim, notification, rewards, evaluation, save and
                // sync, but no events are posted.
                if (mp.isClaimed(quest.getId())) continue;
                markClaimed(mp, quest);
                QuestNotifications.notifyQuestClaimed(mate, quest);
                quest.getRewards().forEach(r -> grantReward(mate, r));
                evaluate(mate);
                saveProgress(mp);
                sync(mate);
            } else {
                QuestProgress mp;
                synchronized (this) {
                    // Cached progress is preferred, so an offline mate whose progress is still
                    // loaded is updated in that same object. Otherwise the mate's progress is read
                    // from disk without being put in the cache.
                    mp = progress.containsKey(mateId) ? progress.get(mateId) : readProgress(mateId);
                }
                if (mp.isClaimed(quest.getId())) continue;
                markClaimed(mp, quest);
                saveProgress(mp);
                // Offline mates are marked claimed and saved now, and their rewards are queued
                // with PendingRewardManager instead of being granted.
                PendingRewardManager.getInstance().addPendingRewards(mateId, quest.getId(), quest.getRewards());
            }
        }
    }

    /** Gives one reward to an online player. */
    public void grantReward(ServerPlayer player, Reward reward) {
        if (reward instanceof ItemReward ir) {
            // When this returns null, the item reward is skipped silently.
            ResourceLocation id = ResourceLocation.m_135820_(ir.getItem());
            if (id == null) return;
            ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id), ir.getCount());
            player.m_150109_().m_36054_(stack);
            // Whatever part of the stack is still non-empty after m_36054_ is passed to m_36176_.
            if (!stack.m_41619_()) player.m_36176_(stack, false);
        } else if (reward instanceof XpReward xr) {
            // The amount is cast to int, which truncates any fraction.
            if (xr.isLevels()) player.m_6749_((int) xr.getAmount());
            else player.m_6756_((int) xr.getAmount());
        } else if (reward instanceof CommandReward cr) {
            MinecraftServer server = player.m_20194_();
            if (server == null) return;
            // Every "{player}" in the command is replaced with the player's name, and one leading
            // slash is stripped. For example, a command "/give {player} x" for a player named P1
            // runs as "give P1 x".
            String cmd = cr.getCommand().replace("{player}", player.m_36316_().getName());
            server.m_129892_().m_230957_(server.m_129893_().m_81324_().m_81325_(4), cmd.startsWith("/") ? cmd.substring(1) : cmd);
        } else if (reward instanceof CurrencyReward cr) {
            QuestProgress p = getProgress(player);
            // Currency is added to the player's current balance for that currency id and is saved
            // with the player's progress.
            p.setCurrency(cr.getCurrencyId(), p.getCurrency(cr.getCurrencyId()) + cr.getAmount());
        } else if (reward instanceof StageReward sr) {
            // Stages go through GameStagesHelper, so with the default no-op helper these rewards
            // do nothing.
            if (sr.isRemove()) GameStagesHelper.getInstance().removeStage(player, sr.getStage());
            else GameStagesHelper.getInstance().addStage(player, sr.getStage());
        }
    }

    private static void removeItems(ServerPlayer player, String itemId, int count) {
        Inventory inv = player.m_150109_();
        // Matching stacks are shrunk in slot order until count reaches zero. For 40 items over
        // stacks of 32 and 16, the first stack is emptied and 8 are taken from the second, leaving
        // 8. With too few items, all matching items are taken and the rest is ignored.
        for (int i = 0; i < inv.m_6643_() && count > 0; i++) {
            ItemStack stack = inv.m_8020_(i);
            if (!stack.m_41619_() && QuestEvents.is(itemId, BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()))) {
                int taken = Math.min(count, stack.m_41613_());
                stack.m_41774_(taken);
                count -= taken;
            }
        }
    }

    // ---- sync ----

    public void sync(ServerPlayer player) {
        // NetworkManager.sendSync sends nothing until NetworkManager.init has run.
        NetworkManager.sendSync(player);
    }

    public void syncAll(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) sync(player);
    }
}

/*
 * Keeps team rewards owed to players as raw reward JSON per player UUID, and writes the whole map
 * to the file after every change. load must run first because it sets the file path; until then
 * save does nothing and the state stays in memory. addPendingRewards queues entries and
 * getPendingRewardCount reports them. grantPendingRewards takes all of a player's entries out and
 * passes the decoded rewards to a caller-supplied granter. One shared instance is used, and every
 * access to the map locks on it.
 */
package org.braretec.questory.team;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;

import org.braretec.questory.quest.Json;
import org.braretec.questory.quest.Reward;

/** Team rewards owed to players who were offline at the claim; kept in questory/pending_rewards.json. */
public class PendingRewardManager {
    private static final PendingRewardManager INSTANCE = new PendingRewardManager();

    /** Per player: entries of {"quest": id, "reward": reward json}. */
    private final Map<UUID, JsonArray> pending = new LinkedHashMap<>();
    private Path file;

    public static PendingRewardManager getInstance() {
        return INSTANCE;
    }

    /** Replaces all state with what is stored under gameDir (nothing when the file is missing). */
    public synchronized void load(Path gameDir) {
        file = gameDir.resolve("questory").resolve("pending_rewards.json");
        pending.clear();
        // A missing file leaves the map empty but the path set, so later saves still write to it.
        if (!Files.exists(file)) return;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                pending.put(UUID.fromString(e.getKey()), e.getValue().getAsJsonArray());
            }
        } catch (Exception e) {
            // Entries read before a parse failure stay in the map, and the path stays set.
            System.err.println("[Questory] Failed to load pending rewards: " + e);
        }
    }

    public synchronized void addPendingRewards(UUID playerId, String questId, List<Reward> rewards) {
        // Entries keep insertion order per player; an empty rewards list still creates the
        // player's array and rewrites the file.
        JsonArray list = pending.computeIfAbsent(playerId, k -> new JsonArray());
        for (Reward reward : rewards) {
            JsonObject entry = new JsonObject();
            entry.addProperty("quest", questId);
            // Rewards are kept in their toJson form, so they survive restarts and are decoded only
            // when granted.
            entry.add("reward", reward.toJson());
            list.add(entry);
        }
        save();
    }

    public synchronized int getPendingRewardCount(UUID playerId) {
        JsonArray list = pending.get(playerId);
        return list == null ? 0 : list.size();
    }

    /** Removes the player's pending rewards, saves, then hands each to the granter. */
    public void grantPendingRewards(ServerPlayer player, BiConsumer<ServerPlayer, Reward> granter) {
        JsonArray list;
        // Removal and save happen under the lock, so a second call for the same player finds
        // nothing and cannot grant twice. Decoding and granting run after the lock is released,
        // and the rewards are already gone from the file if granting throws.
        synchronized (this) {
            list = pending.remove(player.m_20148_());
            if (list == null) return;
            save();
        }
        List<Reward> rewards = new ArrayList<>();
        for (JsonElement e : list) rewards.add(Reward.fromJson(e.getAsJsonObject().getAsJsonObject("reward")));
        for (Reward reward : rewards) granter.accept(player, reward);
        System.out.println("[Questory] Granted " + rewards.size() + " pending team rewards to " + player.m_20148_());
    }

    private void save() {
        if (file == null) return;
        JsonObject root = new JsonObject();
        pending.forEach((id, list) -> root.add(id.toString(), list));
        Json.write(file, root);
    }
}

/*
 * Holds one player's quest state in memory and converts it to and from a JSON object. Requirement
 * progress is a two-level map from quest id to requirement key to a long. Claim, completion and
 * the two announcement flags are sets of quest ids, so a flag is on exactly when the id is
 * present. All collections are linked, so toJson writes entries in insertion order and fromJson
 * restores that order. Getters return 0 or false for anything never set, so a fresh instance needs
 * no setup.
 */
package org.braretec.questory.quest;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** One player's quest state: requirement progress per quest, claims, completions, announcements, currencies and the day of the last daily reset. */
public class QuestProgress {
    private final UUID playerId;
    /**
     * An inner map is created on the first setProgress for a quest, and resetQuest drops it whole.
     */
    private final Map<String, Map<String, Long>> progress = new LinkedHashMap<>();
    private final Set<String> claimed = new LinkedHashSet<>();
    private final Set<String> completed = new LinkedHashSet<>();
    private final Set<String> unlockAnnounced = new LinkedHashSet<>();
    private final Set<String> readyAnnounced = new LinkedHashSet<>();
    private final Map<String, Long> currencies = new LinkedHashMap<>();
    /**
     * Stays -1 until set, and fromJson passes -1 as the default for a missing field.
     */
    private long dailyResetDay = -1;

    public QuestProgress(UUID playerId) {
        this.playerId = playerId;
    }

    public UUID getPlayerId() { return playerId; }

    /**
     * An unknown quest is read through an empty map, so lookups never add entries; a quest or key
     * never written reads as 0.
     */
    public long getProgress(String questId, String key) {
        return progress.getOrDefault(questId, Map.of()).getOrDefault(key, 0L);
    }

    /**
     * Overwrites rather than adds, so counting callers must read, add and write back: 3 stored
     * plus 2 new means setProgress(q, k, 5).
     */
    public void setProgress(String questId, String key, long value) {
        progress.computeIfAbsent(questId, q -> new LinkedHashMap<>()).put(key, value);
    }

    public boolean isClaimed(String questId) { return claimed.contains(questId); }
    public void setClaimed(String questId, boolean value) { set(claimed, questId, value); }
    public boolean isCompleted(String questId) { return completed.contains(questId); }
    public void setCompleted(String questId, boolean value) { set(completed, questId, value); }
    public boolean isUnlockAnnounced(String questId) { return unlockAnnounced.contains(questId); }
    public void setUnlockAnnounced(String questId, boolean value) { set(unlockAnnounced, questId, value); }
    public boolean isReadyAnnounced(String questId) { return readyAnnounced.contains(questId); }
    public void setReadyAnnounced(String questId, boolean value) { set(readyAnnounced, questId, value); }

    /**
     * Shared by the four flag setters; adding an id already present or removing an absent one
     * changes nothing.
     */
    private static void set(Set<String> set, String questId, boolean value) {
        if (value) set.add(questId);
        else set.remove(questId);
    }

    /** Clears the quest's requirement progress, claim and ready flag, so it can be done again; it stays completed. */
    public void resetQuest(String questId) {
        // unlockAnnounced is kept here, unlike readyAnnounced.
        progress.remove(questId);
        claimed.remove(questId);
        readyAnnounced.remove(questId);
    }

    public long getCurrency(String name) { return currencies.getOrDefault(name, 0L); }
    public void setCurrency(String name, long amount) { currencies.put(name, amount); }
    public long getDailyResetDay() { return dailyResetDay; }
    public void setDailyResetDay(long day) { dailyResetDay = day; }

    /**
     * Writes "progress" as an object of objects keyed by quest id and then requirement key, the
     * four flag sets as arrays and currencies as a flat object, which is the layout fromJson reads
     * back.
     */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("player", playerId.toString());
        JsonObject p = new JsonObject();
        progress.forEach((q, keys) -> p.add(q, longs(keys)));
        o.add("progress", p);
        o.add("claimed", Json.array(claimed));
        o.add("completed", Json.array(completed));
        o.add("unlockAnnounced", Json.array(unlockAnnounced));
        o.add("readyAnnounced", Json.array(readyAnnounced));
        o.add("currencies", longs(currencies));
        o.addProperty("dailyResetDay", dailyResetDay);
        return o;
    }

    /**
     * Only "player" must be present and hold a UUID string; "progress" and "currencies" are
     * skipped when absent. Progress goes through setProgress, so the nested maps are rebuilt as
     * the instance's own.
     */
    public static QuestProgress fromJson(JsonObject o) {
        QuestProgress qp = new QuestProgress(UUID.fromString(o.get("player").getAsString()));
        if (o.has("progress")) {
            o.getAsJsonObject("progress").entrySet().forEach(q ->
                q.getValue().getAsJsonObject().entrySet().forEach(k -> qp.setProgress(q.getKey(), k.getKey(), k.getValue().getAsLong())));
        }
        qp.claimed.addAll(Json.strings(o, "claimed"));
        qp.completed.addAll(Json.strings(o, "completed"));
        qp.unlockAnnounced.addAll(Json.strings(o, "unlockAnnounced"));
        qp.readyAnnounced.addAll(Json.strings(o, "readyAnnounced"));
        if (o.has("currencies")) {
            o.getAsJsonObject("currencies").entrySet().forEach(c -> qp.setCurrency(c.getKey(), c.getValue().getAsLong()));
        }
        qp.dailyResetDay = Json.num(o, "dailyResetDay", -1);
        return qp;
    }

    /**
     * Each Long becomes a numeric property through addProperty(String, Number), keeping the map's
     * order.
     */
    private static JsonObject longs(Map<String, Long> map) {
        JsonObject o = new JsonObject();
        map.forEach(o::addProperty);
        return o;
    }
}

/*
 * Plain data holder for one team, converted to JSON by TeamManager. getMembers returns the live
 * set, and TeamManager adds and removes members through it. The constructor puts the owner into
 * that set, and the set ignores the owner appearing again among stored members. Id and name are
 * fixed; the owner may change.
 */
package org.braretec.questory.team;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/** A team: id, display name, owner and members (the owner is a member). */
public class QuestTeam {
    private final UUID id;
    private final String name;
    private UUID owner;
    private final Set<UUID> members = new LinkedHashSet<>();

    public QuestTeam(UUID id, String name, UUID owner) {
        this.id = id;
        this.name = name;
        this.owner = owner;
        members.add(owner);
    }

    public UUID getId() { return id; }
    public String getTeamName() { return name; }
    public UUID getOwner() { return owner; }
    public void setOwner(UUID owner) { this.owner = owner; }
    public Set<UUID> getMembers() { return members; }
    public int getMemberCount() { return members.size(); }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", id.toString());
        json.addProperty("name", name);
        json.addProperty("owner", owner.toString());
        JsonArray list = new JsonArray();
        members.forEach(m -> list.add(m.toString()));
        json.add("members", list);
        return json;
    }

    public static QuestTeam fromJson(JsonObject json) {
        QuestTeam team = new QuestTeam(UUID.fromString(json.get("id").getAsString()),
            json.get("name").getAsString(), UUID.fromString(json.get("owner").getAsString()));
        // Members are added after the owner the constructor inserted, so stored order is kept
        // except that the owner comes first.
        for (JsonElement m : json.getAsJsonArray("members")) team.members.add(UUID.fromString(m.getAsString()));
        return team;
    }
}

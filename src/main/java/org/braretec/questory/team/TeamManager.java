/*
 * Single shared registry of teams and outstanding invites, with every method synchronized on it.
 * Teams are keyed by id, and a player's team is found by scanning member sets. The rule that a
 * player is in at most one team is therefore kept by the checks in createTeam and acceptInvite,
 * not by an index. Invites live only in memory: load clears them and saveAll writes teams alone.
 * No mutating method saves by itself, so changes reach the file only through saveAll.
 */
package org.braretec.questory.team;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.quest.Json;

/** Teams and pending invites; teams are kept in questory/teams.json under the game directory. */
public class TeamManager {
    private static final TeamManager INSTANCE = new TeamManager();

    private final Map<UUID, QuestTeam> teams = new LinkedHashMap<>();
    /**
     * Keyed by invited player; each set holds the ids of the teams that invited them, in invite
     * order.
     */
    private final Map<UUID, Set<UUID>> invites = new HashMap<>();
    private Path file;

    public static TeamManager getInstance() {
        return INSTANCE;
    }

    /** Replaces all state with the teams stored under gameDir (none when the file is missing). */
    public synchronized void load(Path gameDir) {
        file = gameDir.resolve("questory").resolve("teams.json");
        teams.clear();
        invites.clear();
        if (!Files.exists(file)) return;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("teams")) {
                QuestTeam team = QuestTeam.fromJson(e.getAsJsonObject());
                teams.put(team.getId(), team);
            }
            System.out.println("[Questory] Loaded " + teams.size() + " teams");
        } catch (Exception e) {
            System.err.println("[Questory] Failed to load teams: " + e);
        }
    }

    public synchronized void saveAll() {
        // Before load no path is set and nothing is written.
        if (file == null) return;
        JsonArray list = new JsonArray();
        teams.values().forEach(t -> list.add(t.toJson()));
        JsonObject root = new JsonObject();
        root.add("teams", list);
        Json.write(file, root);
    }

    /** Null when the team system is off, the name is taken or the owner is already in a team. */
    public synchronized QuestTeam createTeam(String name, UUID ownerId) {
        // The name check ignores case, so "Red" is refused while "red" exists.
        if (!QuestoryConfig.getInstance().teamSystemEnabled || getPlayerTeamId(ownerId) != null) return null;
        for (QuestTeam t : teams.values()) {
            if (t.getTeamName().equalsIgnoreCase(name)) return null;
        }
        QuestTeam team = new QuestTeam(UUID.randomUUID(), name, ownerId);
        teams.put(team.getId(), team);
        // The owner's invites are dropped, since acceptInvite would refuse them now that the owner
        // is in a team.
        invites.remove(ownerId);
        return team;
    }

    public synchronized UUID getPlayerTeamId(UUID playerId) {
        // Linear in the number of teams and returns the first team holding the player.
        for (QuestTeam t : teams.values()) {
            if (t.getMembers().contains(playerId)) return t.getId();
        }
        return null;
    }

    public synchronized boolean isTeamOwner(UUID playerId, UUID teamId) {
        QuestTeam team = teams.get(teamId);
        return team != null && team.getOwner().equals(playerId);
    }

    public synchronized boolean invitePlayer(UUID teamId, UUID targetId) {
        // Team size is checked only at acceptance; repeating an invite returns false because the
        // set already holds the team.
        if (!teams.containsKey(teamId) || getPlayerTeamId(targetId) != null) return false;
        return invites.computeIfAbsent(targetId, k -> new LinkedHashSet<>()).add(teamId);
    }

    public synchronized Set<UUID> getPendingInvites(UUID playerId) {
        return new LinkedHashSet<>(invites.getOrDefault(playerId, Collections.emptySet()));
    }

    /** False when the invite is gone, the player is in a team or the team is full. */
    public synchronized boolean acceptInvite(UUID playerId, UUID teamId) {
        QuestTeam team = teams.get(teamId);
        // e.g. with maxTeamSize 4 a team of 4 refuses, while a team of 3 accepts and grows to 4.
        if (team == null || !invites.getOrDefault(playerId, Collections.emptySet()).contains(teamId)
            || getPlayerTeamId(playerId) != null
            || team.getMemberCount() >= QuestoryConfig.getInstance().maxTeamSize) return false;
        team.getMembers().add(playerId);
        // Accepting clears all of the player's invites, not only this team's.
        invites.remove(playerId);
        return true;
    }

    public synchronized boolean declineInvite(UUID playerId, UUID teamId) {
        Set<UUID> own = invites.get(playerId);
        // False when the player had no invites or none from this team; a set emptied here stays in
        // the map.
        return own != null && own.remove(teamId);
    }

    public synchronized String getTeamName(UUID teamId) {
        QuestTeam team = teams.get(teamId);
        return team == null ? null : team.getTeamName();
    }

    /** Members including the owner; empty for an unknown team. */
    public synchronized Set<UUID> getTeamMembers(UUID teamId) {
        QuestTeam team = teams.get(teamId);
        // Returns a copy, so callers cannot change membership through it.
        return team == null ? new LinkedHashSet<>() : new LinkedHashSet<>(team.getMembers());
    }

    /** An owner leaving hands ownership to another member; the last member leaving removes the team. */
    public synchronized boolean leaveTeam(UUID playerId) {
        UUID teamId = getPlayerTeamId(playerId);
        if (teamId == null) return false;
        QuestTeam team = teams.get(teamId);
        team.getMembers().remove(playerId);
        if (team.getMembers().isEmpty()) {
            // The removed team is also stripped from every player's invite set, so no invite names
            // a missing team.
            teams.remove(teamId);
            invites.values().forEach(s -> s.remove(teamId));
        } else if (team.getOwner().equals(playerId)) {
            // Ownership passes to the earliest remaining member in insertion order, e.g. members
            // A, B, C with owner A leaving makes B the owner.
            team.setOwner(team.getMembers().iterator().next());
        }
        return true;
    }

    /** Only the owner may kick, only a member, never the owner. */
    public synchronized boolean kickPlayer(UUID teamId, UUID targetId, UUID requesterId) {
        QuestTeam team = teams.get(teamId);
        // The requester must be the owner and differ from the target, so the owner can never be
        // kicked and a kick never empties the team; false also when the target is not a member.
        if (team == null || !team.getOwner().equals(requesterId) || targetId.equals(requesterId)) return false;
        return team.getMembers().remove(targetId);
    }

    public synchronized Collection<QuestTeam> getAllTeams() {
        // The list is a copy, but it holds the live QuestTeam objects.
        return new ArrayList<>(teams.values());
    }
}

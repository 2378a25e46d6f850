// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.server.players.PlayerList): the online players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** getPlayer(UUID) (null when offline) */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** getPlayerByName (case-insensitive, null when offline) */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Host hook: the player is online (no events; the host posts PlayerLoggedInEvent). */
    public void add(ServerPlayer player) {
        players.add(player);
    }

    /** Host hook: the player is offline (no events; the host posts PlayerLoggedOutEvent first). */
    public void remove(ServerPlayer player) {
        players.remove(player);
    }
}

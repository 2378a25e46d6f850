// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.stats.ServerStatsCounter): a player's statistic values.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    /** getValue */
    public int m_13015_(Stat<?> stat) {
        return values.getOrDefault(stat, 0);
    }

    /** setValue */
    public void m_6085_(Player player, Stat<?> stat, int value) {
        values.put(stat, value);
    }
}

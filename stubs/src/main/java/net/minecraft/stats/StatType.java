// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.stats.StatType): statistics of one kind, one per registry value (by identity, as in the game).
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Registry;

public class StatType<T> {
    private final Registry<T> registry;
    private final Map<T, Stat<T>> map = new IdentityHashMap<>();

    public StatType(Registry<T> registry) {
        this.registry = registry;
    }

    /** get */
    public Stat<T> m_12902_(T value) {
        return map.computeIfAbsent(value, v -> new Stat<>(this, v));
    }

    /** getRegistry */
    public Registry<T> m_12893_() {
        return registry;
    }
}

// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.stats.Stat): one statistic (a type and a value of it).
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() {
        return type + ":" + value;
    }
}

// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.nbt.CompoundTag): named number values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Number> values = new LinkedHashMap<>();

    /** getLong: any number under the key, else 0 */
    public long m_128454_(String key) {
        Number n = values.get(key);
        return n == null ? 0L : n.longValue();
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    /** copy */
    public CompoundTag m_6426_() {
        CompoundTag t = new CompoundTag();
        t.values.putAll(values);
        return t;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag t && t.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.core.Registry): ids to objects; any id names an object, made on first use.
package net.minecraft.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new LinkedHashMap<>();
    private final Map<ResourceLocation, Set<T>> tags = new HashMap<>();
    private final Supplier<T> factory;

    public Registry(Supplier<T> factory) {
        this.factory = factory;
    }

    /** get */
    public T m_7745_(ResourceLocation id) {
        return byId.computeIfAbsent(id, k -> {
            T value = factory.get();
            ids.put(value, k);
            return value;
        });
    }

    /** getKey */
    public ResourceLocation m_7981_(T value) {
        // A value this registry never made gives null; Minecraft's defaulted registries, such as
        // the item one, give their default id.
        return ids.get(value);
    }

    /** Host hook: puts a value into a tag (as a data pack would). */
    public void bindTag(ResourceLocation tag, T value) {
        tags.computeIfAbsent(tag, k -> new HashSet<>()).add(value);
    }

    /** Stand-in for the value's holder tag check. */
    public boolean isInTag(ResourceLocation tag, T value) {
        return tags.getOrDefault(tag, Set.of()).contains(value);
    }
}

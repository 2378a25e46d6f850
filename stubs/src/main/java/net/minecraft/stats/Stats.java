// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.stats.Stats): the custom statistic type.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class Stats {
    /** CUSTOM: over the custom stat registry, whose values are their own (interned) ids; any id is registered on first use */
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>(new Registry<>(() -> null) {
        private final Map<ResourceLocation, ResourceLocation> ids = new HashMap<>();

        @Override
        public ResourceLocation m_7745_(ResourceLocation id) {
            // Any id is added and interned on first lookup here; the game's custom stat registry
            // gives null for an id it never registered.
            return ids.computeIfAbsent(id, k -> k);
        }
    });
}

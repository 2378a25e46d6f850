// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.server.ServerAdvancementManager): advancements by id, created on first use.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    /** getAdvancement */
    public Advancement m_136041_(ResourceLocation id) {
        // Minecraft returns null for an unknown id.
        return advancements.computeIfAbsent(id, Advancement::new);
    }
}

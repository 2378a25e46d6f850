// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.entity.EntityType): an entity kind, named by its registry id.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class EntityType<T extends Entity> {
    /** PLAYER */
    public static final EntityType<?> f_20532_ = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("minecraft", "player"));

    /** getKey */
    public static ResourceLocation m_20613_(EntityType<?> type) {
        return BuiltInRegistries.f_256780_.m_7981_(type);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.f_256780_.m_7981_(this));
    }
}

// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.entity.LivingEntity): a living entity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}

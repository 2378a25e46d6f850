// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.damagesource.DamageSource): who caused the damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity entity;

    public DamageSource(Entity entity) {
        this.entity = entity;
    }

    /** getEntity (nullable) */
    public Entity m_7639_() {
        return entity;
    }
}

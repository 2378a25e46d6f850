// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.entity.Entity): type, id, level and position as plain data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    /** Host-set rotation in degrees (yRot 0 faces +z, xRot > 0 looks down), as in the game. */
    public float yRot, xRot;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** getName */
    public Component m_7755_() {
        // Gives the registry id as literal text, where the game gives the entity type's translated
        // name.
        return Component.m_237113_(String.valueOf(type));
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** Host hook: move to another level (dimension). */
    public void setLevel(Level level) {
        this.level = level;
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    /** getEyePosition (a standing player's eye height for every entity here) */
    public Vec3 m_146892_() {
        return new Vec3(x, y + 1.62, z);
    }

    /** getLookAngle */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** getBoundingBox (0.6 x 1.8 for every entity here) */
    public AABB m_20191_() {
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    /** pick: the first non-air block along the look ray within distance (blocks only, as in the game) */
    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
        Vec3 eye = m_146892_(), look = m_20154_();
        // Samples the ray every 0.05 blocks, treats any non-air block as a full cube and ignores
        // partialTicks and fluids; the game clips the ray exactly against block shapes.
        for (double d = 0; d <= distance; d += 0.05) {
            Vec3 at = eye.m_82549_(look.m_82490_(d));
            BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
            if (level.m_8055_(pos).m_60734_() != Blocks.f_50016_) return new BlockHitResult(at, pos, false);
        }
        Vec3 end = eye.m_82549_(look.m_82490_(distance));
        return new BlockHitResult(end, BlockPos.m_274561_(end.f_82479_, end.f_82480_, end.f_82481_), true);
    }
}

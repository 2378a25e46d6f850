// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.world.entity.projectile.ProjectileUtil): the nearest entity a segment passes through.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    /** getEntityHitResult: entities of the shooter's level in the box, nearest hit within maxDistSq, or null */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistSq) {
        EntityHitResult best = null;
        double bestDist = maxDistSq;
        for (Entity e : shooter.m_9236_().m_6249_(shooter, box, filter)) {
            Optional<Vec3> hit = e.m_20191_().m_82371_(from, to);
            if (hit.isPresent() && from.m_82557_(hit.get()) < bestDist) {
                bestDist = from.m_82557_(hit.get());
                best = new EntityHitResult(e, hit.get());
            }
        }
        return best;
    }
}

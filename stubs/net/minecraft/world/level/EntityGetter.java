// Stand-in for Minecraft's EntityGetter: finding the entities and players of a level.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter);
    List<? extends Player> players();

    /**
     * Keeps spectators, unlike Minecraft, where this overload filters them out.
     */
    default List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }
    /**
     * Spectators are kept here, while Minecraft's overload without a filter leaves them out.
     */
    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return getEntities(null, box, e -> type.isInstance(e) && filter.test(type.cast(e))).stream().map(type::cast).toList();
    }

    /** The closest player within the distance (any distance when it is negative). */
    default Player getNearestPlayer(Entity entity, double distance) { return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, e -> true); }

    default Player getNearestPlayer(double x, double y, double z, double distance, Predicate<Entity> filter) {
        Player nearest = null;
        double best = -1;
        for (Player p : players()) {
            double d = p.distanceToSqr(x, y, z);
            if (filter.test(p) && (distance < 0 || d < distance * distance) && (best < 0 || d < best)) { best = d; nearest = p; }
        }
        return nearest;
    }

    default Player getPlayerByUUID(UUID id) { return players().stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null); }
}

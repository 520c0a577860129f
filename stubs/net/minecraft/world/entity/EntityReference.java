// Stand-in for Minecraft's EntityReference: an entity remembered by UUID (and by object while loaded).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public final class EntityReference<T extends Entity> {
    private final UUID uuid;
    private T entity;

    private EntityReference(UUID uuid, T entity) {
        this.uuid = uuid;
        this.entity = entity;
    }

    public static <T extends Entity> EntityReference<T> of(T entity) { return new EntityReference<>(entity.getUUID(), entity); }
    public static <T extends Entity> EntityReference<T> of(UUID uuid) { return new EntityReference<>(uuid, null); }

    public UUID getUUID() { return uuid; }
    public boolean matches(Entity other) { return other != null && uuid.equals(other.getUUID()); }

    /** The entity if it is (still) in the level and of the wanted class. */
    public T getEntity(Level level, Class<T> type) {
        if (entity != null && !entity.isRemoved()) return entity;
        Entity found = level.getEntity(uuid);
        if (type.isInstance(found)) entity = type.cast(found);
        return type.isInstance(found) ? entity : null;
    }

    @Override public boolean equals(Object o) { return o instanceof EntityReference<?> other && uuid.equals(other.uuid); }
    @Override public int hashCode() { return uuid.hashCode(); }
}

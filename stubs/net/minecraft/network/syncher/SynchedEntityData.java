// Stand-in for Minecraft's SynchedEntityData: an entity's id-indexed data slots (defined per class, then get/set).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();
    private final SyncedDataHolder holder;
    private final DataItem<?>[] items;

    private SynchedEntityData(SyncedDataHolder holder, DataItem<?>[] items) {
        this.holder = holder;
        this.items = items;
    }

    /** Ids follow on from the nearest superclass that defined any, so subclasses never clash. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
        // No upper bound is checked here; the game rejects ids above 254.
        int id = idCount(clazz);
        ID_COUNTS.put(clazz, id + 1);
        return serializer.createAccessor(id);
    }

    private static synchronized int idCount(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) if (ID_COUNTS.containsKey(c)) return ID_COUNTS.get(c);
        return 0;
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        DataItem<?> item = accessor.id() < items.length ? items[accessor.id()] : null;
        if (item == null) throw new IllegalArgumentException("Entity data " + accessor.id() + " is not defined for " + holder.getClass().getName());
        return (DataItem<T>) item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) { return item(accessor).value; }

    public <T> void set(EntityDataAccessor<T> accessor, T value) { set(accessor, value, false); }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = item(accessor);
        if (force || !java.util.Objects.equals(value, item.value)) {
            // Stores a copy made by the serializer, so an ItemStack is copied on set; the game
            // stores the value itself, copies only when packing it for clients, and also marks the
            // slot dirty, which this stub does not track.
            item.value = accessor.serializer().copy(value);
            holder.onSyncedDataUpdated(accessor);
        }
    }

    private static final class DataItem<T> {
        T value;

        DataItem(T value) { this.value = value; }
    }

    public static class Builder {
        private final SyncedDataHolder holder;
        private final DataItem<?>[] items;

        public Builder(SyncedDataHolder holder) {
            this.holder = holder;
            this.items = new DataItem<?>[idCount(holder.getClass())];
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (accessor.id() >= items.length) throw new IllegalArgumentException("Data value id " + accessor.id() + " is too big for " + holder.getClass().getName());
            if (items[accessor.id()] != null) throw new IllegalArgumentException("Duplicate id value for " + accessor.id());
            items[accessor.id()] = new DataItem<>(value);
            return this;
        }

        public SynchedEntityData build() {
            for (int i = 0; i < items.length; i++) if (items[i] == null) throw new IllegalStateException("Entity " + holder.getClass().getName() + " has not defined synched data value " + i);
            return new SynchedEntityData(holder, items);
        }
    }
}

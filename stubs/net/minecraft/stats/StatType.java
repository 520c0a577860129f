// Stand-in for Minecraft's StatType: a family of statistics over one registry (custom stats, items used...).
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;

public class StatType<T> implements Iterable<Stat<T>> {
    private final Registry<T> registry;
    private final Map<T, Stat<T>> map = new HashMap<>();
    private final Component displayName;

    public StatType(Registry<T> registry, Component displayName) {
        this.registry = registry;
        this.displayName = displayName;
    }

    public boolean contains(T value) { return map.containsKey(value); }
    public Stat<T> get(T value, StatFormatter formatter) { return map.computeIfAbsent(value, v -> new Stat<>(this, v, formatter)); }
    public Stat<T> get(T value) { return get(value, StatFormatter.DEFAULT); }
    public Registry<T> getRegistry() { return registry; }
    public Component getDisplayName() { return displayName; }
    @Override public Iterator<Stat<T>> iterator() { return map.values().iterator(); }
}

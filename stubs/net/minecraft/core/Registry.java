// Stand-in for Minecraft's Registry: id <-> value tables that the game's content is registered into.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    @Override ResourceKey<? extends Registry<T>> key();
    Holder.Reference<T> registerEntry(ResourceKey<T> key, T value);
    Identifier getKey(T value);
    Optional<ResourceKey<T>> getResourceKey(T value);
    T getValue(Identifier id);
    T getValue(ResourceKey<T> key);
    Optional<Holder.Reference<T>> get(Identifier id);
    Holder<T> wrapAsHolder(T value);
    int getId(T value);
    T byId(int id);
    int size();
    Set<Identifier> keySet();
    Stream<T> stream();
    Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag);

    default boolean containsKey(Identifier id) { return get(id).isPresent(); }
    default Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)).filter(v -> containsKey(id)); }

    static <V, T extends V> T register(Registry<V> registry, String path, T value) {
        // Parses the string, so "ns:path" lands in that namespace; the game puts the whole string
        // under the minecraft namespace as a path, where a colon is invalid.
        return register(registry, Identifier.parse(path), value);
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.registerEntry(ResourceKey.create(registry.key(), id), value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.registerEntry(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.registerEntry(ResourceKey.create(registry.key(), id), value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return registry.registerEntry(key, value);
    }
}

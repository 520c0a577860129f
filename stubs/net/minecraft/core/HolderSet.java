// Stand-in for Minecraft's HolderSet: a list of holders, or a named tag's members.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();

    default Stream<Holder<T>> stream() { return contents().stream(); }
    default int size() { return contents().size(); }
    /**
     * Compares values by identity; Minecraft's named sets ask holder.is(tag) instead.
     */
    default boolean contains(Holder<T> holder) { return contents().stream().anyMatch(h -> h.value() == holder.value()); }
    @Override default java.util.Iterator<Holder<T>> iterator() { return contents().iterator(); }

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) { List<Holder<T>> list = List.of(holders); return () -> list; }

    record Named<T>(TagKey<T> key, MappedRegistry<T> owner) implements HolderSet<T> {
        @Override public List<Holder<T>> contents() { return owner.tagContents(key).stream().map(owner::wrapAsHolder).toList(); }
    }
}

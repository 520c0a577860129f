// Stand-in for Minecraft's ListTag: an ordered NBT list.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public Tag get(int index) { return list.get(index); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int index, Tag tag) { return list.set(index, tag); }
    @Override public void add(int index, Tag tag) { list.add(index, tag); }
    @Override public Tag remove(int index) { return list.remove(index); }

    /**
     * A negative index throws here, while Minecraft's list returns empty for any index out of
     * range.
     */
    public Optional<CompoundTag> getCompound(int index) { return index < size() ? get(index).asCompound() : Optional.empty(); }
    public CompoundTag getCompoundOrEmpty(int index) { return getCompound(index).orElseGet(CompoundTag::new); }
    public Optional<String> getString(int index) { return index < size() ? get(index).asString() : Optional.empty(); }

    @Override public ListTag copy() { ListTag c = new ListTag(); forEach(t -> c.add(t.copy())); return c; }
    @Override public Optional<ListTag> asList() { return Optional.of(this); }
}

// Stand-in for Minecraft's TagValueInput: a ValueInput that reads from a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

public class TagValueInput implements ValueInput {
    private static final Codec<List<Integer>> INTS = Codec.INT.listOf();
    private final HolderLookup.Provider lookup;
    private final CompoundTag input;

    TagValueInput(HolderLookup.Provider lookup, CompoundTag input) {
        this.lookup = lookup;
        this.input = input;
    }

    /**
     * Takes no problem reporter and swaps a null lookup for RegistryAccess.GAME; Minecraft's
     * create also requires a ProblemReporter.
     */
    public static ValueInput create(HolderLookup.Provider lookup, CompoundTag input) { return new TagValueInput(lookup == null ? RegistryAccess.GAME : lookup, input); }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = input.get(key);
        // Decodes with plain NbtOps rather than registry-aware ops built from the lookup, and
        // drops parse errors silently, as the list readers below also do; Minecraft reports such
        // errors to its problem reporter.
        return tag == null ? Optional.empty() : codec.parse(NbtOps.INSTANCE, tag).result();
    }

    @Override public Optional<ValueInput> child(String key) { return input.getCompound(key).map(c -> new TagValueInput(lookup, c)); }
    @Override public ValueInput childOrEmpty(String key) { return child(key).orElseGet(() -> new TagValueInput(lookup, new CompoundTag())); }
    @Override public Optional<ValueInputList> childrenList(String key) { return input.getList(key).map(this::children); }
    @Override public ValueInputList childrenListOrEmpty(String key) { return childrenList(key).orElseGet(() -> children(new ListTag())); }
    @Override public <T> Optional<TypedInputList<T>> list(String key, Codec<T> codec) { return input.getList(key).map(l -> typed(l, codec)); }
    @Override public <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec) { return list(key, codec).orElseGet(() -> typed(new ListTag(), codec)); }
    @Override public boolean getBooleanOr(String key, boolean fallback) { return input.getBooleanOr(key, fallback); }
    @Override public byte getByteOr(String key, byte fallback) { return input.getByteOr(key, fallback); }
    @Override public short getShortOr(String key, short fallback) { return input.getShortOr(key, fallback); }
    @Override public Optional<Integer> getInt(String key) { return input.getInt(key); }
    @Override public int getIntOr(String key, int fallback) { return input.getIntOr(key, fallback); }
    @Override public Optional<Long> getLong(String key) { return input.getLong(key); }
    @Override public long getLongOr(String key, long fallback) { return input.getLongOr(key, fallback); }
    @Override public float getFloatOr(String key, float fallback) { return input.getFloatOr(key, fallback); }
    @Override public double getDoubleOr(String key, double fallback) { return input.getDoubleOr(key, fallback); }
    @Override public Optional<String> getString(String key) { return input.getString(key); }
    @Override public String getStringOr(String key, String fallback) { return input.getStringOr(key, fallback); }
    @Override public Optional<int[]> getIntArray(String key) { return read(key, INTS).map(l -> l.stream().mapToInt(Integer::intValue).toArray()); }
    @Override public HolderLookup.Provider lookup() { return lookup; }

    private ValueInputList children(ListTag list) {
        List<ValueInput> children = list.stream().flatMap(t -> t.asCompound().stream()).map(c -> (ValueInput) new TagValueInput(lookup, c)).toList();
        return new ValueInputList() {
            @Override public boolean isEmpty() { return children.isEmpty(); }
            @Override public Stream<ValueInput> stream() { return children.stream(); }
            @Override public Iterator<ValueInput> iterator() { return children.iterator(); }
        };
    }

    private <T> TypedInputList<T> typed(ListTag list, Codec<T> codec) {
        List<T> values = list.stream().flatMap(t -> codec.parse(NbtOps.INSTANCE, t).result().stream()).toList();
        return new TypedInputList<>() {
            @Override public boolean isEmpty() { return values.isEmpty(); }
            @Override public Stream<T> stream() { return values.stream(); }
            @Override public Iterator<T> iterator() { return values.iterator(); }
        };
    }
}

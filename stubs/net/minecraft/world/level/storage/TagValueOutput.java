// Stand-in for Minecraft's TagValueOutput: a ValueOutput that writes into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Arrays;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;

public class TagValueOutput implements ValueOutput {
    private static final Codec<java.util.List<Integer>> INTS = Codec.INT.listOf();
    private final CompoundTag output;

    TagValueOutput(CompoundTag output) { this.output = output; }

    /**
     * Takes no problem reporter and ignores the given registries, so values encode with plain
     * NbtOps, unlike Minecraft, which builds registry-aware ops from them.
     */
    public static TagValueOutput createWithContext(HolderLookup.Provider registries) { return new TagValueOutput(new CompoundTag()); }

    public CompoundTag buildResult() { return output; }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        // A failed encode throws here; Minecraft reports it to the problem reporter and skips the
        // value.
        output.put(key, codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow(message -> new IllegalStateException("Cannot save " + key + ": " + message)));
    }

    @Override public void putBoolean(String key, boolean value) { output.putBoolean(key, value); }
    @Override public void putByte(String key, byte value) { output.putByte(key, value); }
    @Override public void putShort(String key, short value) { output.putShort(key, value); }
    @Override public void putInt(String key, int value) { output.putInt(key, value); }
    @Override public void putLong(String key, long value) { output.putLong(key, value); }
    @Override public void putFloat(String key, float value) { output.putFloat(key, value); }
    @Override public void putDouble(String key, double value) { output.putDouble(key, value); }
    @Override public void putString(String key, String value) { output.putString(key, value); }
    @Override public void putIntArray(String key, int[] value) { store(key, INTS, Arrays.stream(value).boxed().toList()); }
    @Override public void discard(String key) { output.remove(key); }
    @Override public boolean isEmpty() { return output.isEmpty(); }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        output.put(key, child);
        return new TagValueOutput(child);
    }

    @Override
    public ValueOutputList childrenList(String key) {
        ListTag list = new ListTag();
        output.put(key, list);
        return new ValueOutputList() {
            @Override public ValueOutput addChild() { CompoundTag child = new CompoundTag(); list.add(child); return new TagValueOutput(child); }
            @Override public void discardLast() { list.removeLast(); }
            @Override public boolean isEmpty() { return list.isEmpty(); }
        };
    }

    @Override
    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        ListTag list = new ListTag();
        output.put(key, list);
        return new TypedOutputList<>() {
            // A value that fails to encode is dropped without any report, unlike Minecraft.
            @Override public void add(T value) { codec.encodeStart(NbtOps.INSTANCE, value).result().ifPresent(list::add); }
            @Override public boolean isEmpty() { return list.isEmpty(); }
        };
    }
}

// Stand-in for Minecraft's NbtOps: codec trees as NBT tags.
package net.minecraft.nbt;

import java.util.Map;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override public Tag empty() { return EndTag.INSTANCE; }
    @Override public Tag createString(String value) { return new StringTag(value); }
    @Override public Tag createNumeric(Number value) { return NumericTag.of(value); }
    @Override public Tag createBoolean(boolean value) { return ByteTag.valueOf(value); }

    @Override
    public Tag createList(Stream<Tag> values) {
        ListTag list = new ListTag();
        values.forEach(list::add);
        return list;
    }

    @Override
    public Tag createMap(Map<Tag, Tag> entries) {
        CompoundTag tag = new CompoundTag();
        entries.forEach((k, v) -> tag.put(k.asString().orElseThrow(), v));
        return tag;
    }

    @Override public DataResult<String> getStringValue(Tag input) { return input.asString().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a string: " + input)); }
    @Override public DataResult<Number> getNumberValue(Tag input) { return input.asNumber().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a number: " + input)); }
    /**
     * Only a list tag gives a stream here; Minecraft's NbtOps also streams byte, int and long
     * array tags.
     */
    @Override public DataResult<Stream<Tag>> getStream(Tag input) { return input instanceof ListTag l ? DataResult.success(l.stream()) : DataResult.error(() -> "Not a list: " + input); }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        return input instanceof CompoundTag c ? DataResult.success(c.entrySet().stream().map(e -> Pair.of(createString(e.getKey()), e.getValue()))) : DataResult.error(() -> "Not a map: " + input);
    }
}

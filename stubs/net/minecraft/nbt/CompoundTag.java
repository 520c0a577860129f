// Stand-in for Minecraft's CompoundTag: an NBT map of named tags, with typed getters and putters.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

public final class CompoundTag implements Tag {
    /**
     * Keeps keys in insertion order; Minecraft's compound tag is backed by a hash map, so its key
     * order is not kept.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public void putString(String key, String value) { put(key, new StringTag(value)); }
    public void putInt(String key, int value) { put(key, new IntTag(value)); }
    public void putLong(String key, long value) { put(key, new LongTag(value)); }
    public void putShort(String key, short value) { put(key, new ShortTag(value)); }
    public void putByte(String key, byte value) { put(key, new ByteTag(value)); }
    public void putFloat(String key, float value) { put(key, new FloatTag(value)); }
    public void putDouble(String key, double value) { put(key, new DoubleTag(value)); }
    public void putBoolean(String key, boolean value) { put(key, ByteTag.valueOf(value)); }

    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Tag remove(String key) { return tags.remove(key); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public int size() { return tags.size(); }
    public Set<String> keySet() { return tags.keySet(); }
    public Set<Map.Entry<String, Tag>> entrySet() { return tags.entrySet(); }

    private <T> Optional<T> read(String key, Function<Tag, Optional<T>> as) { Tag t = tags.get(key); return t == null ? Optional.empty() : as.apply(t); }
    public Optional<String> getString(String key) { return read(key, Tag::asString); }
    public Optional<Integer> getInt(String key) { return read(key, Tag::asInt); }
    public Optional<Long> getLong(String key) { return read(key, Tag::asLong); }
    public Optional<Float> getFloat(String key) { return read(key, Tag::asFloat); }
    public Optional<Double> getDouble(String key) { return read(key, Tag::asDouble); }
    public Optional<Byte> getByte(String key) { return read(key, Tag::asByte); }
    public Optional<Short> getShort(String key) { return read(key, Tag::asShort); }
    public Optional<Boolean> getBoolean(String key) { return read(key, Tag::asBoolean); }
    public Optional<CompoundTag> getCompound(String key) { return read(key, Tag::asCompound); }
    public Optional<ListTag> getList(String key) { return read(key, Tag::asList); }
    public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }
    public int getIntOr(String key, int fallback) { return getInt(key).orElse(fallback); }
    public long getLongOr(String key, long fallback) { return getLong(key).orElse(fallback); }
    public float getFloatOr(String key, float fallback) { return getFloat(key).orElse(fallback); }
    public double getDoubleOr(String key, double fallback) { return getDouble(key).orElse(fallback); }
    public byte getByteOr(String key, byte fallback) { return getByte(key).orElse(fallback); }
    public short getShortOr(String key, short fallback) { return getShort(key).orElse(fallback); }
    public boolean getBooleanOr(String key, boolean fallback) { return getBoolean(key).orElse(fallback); }
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }

    @Override public CompoundTag copy() { CompoundTag c = new CompoundTag(); tags.forEach((k, v) -> c.tags.put(k, v.copy())); return c; }
    @Override public Optional<CompoundTag> asCompound() { return Optional.of(this); }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Keys are printed bare, even with spaces or colons, whereas Minecraft's SNBT output quotes
     * any key that needs it.
     */
    @Override public String toString() { StringBuilder b = new StringBuilder("{"); tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v)); return b.append('}').toString(); }
}

// Stand-in for Minecraft's NumericTag: an NBT number of any width (byte, short, int, long, float, double).
package net.minecraft.nbt;

import java.util.Optional;

public sealed interface NumericTag extends Tag permits ByteTag, ShortTag, IntTag, LongTag, FloatTag, DoubleTag {
    Number box();

    @Override default Tag copy() { return this; }
    @Override default Optional<Number> asNumber() { return Optional.of(box()); }

    /** The tag of the Number's own width. */
    static NumericTag of(Number n) {
        if (n instanceof Byte b) return new ByteTag(b);
        if (n instanceof Short s) return new ShortTag(s);
        if (n instanceof Integer i) return new IntTag(i);
        if (n instanceof Long l) return new LongTag(l);
        if (n instanceof Float f) return new FloatTag(f);
        return new DoubleTag(n.doubleValue());
    }
}

// Stand-in for Minecraft's DataComponentType: a registered, typed key of item components, with its save codec if persistent.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;

public interface DataComponentType<T> {
    /** The save codec, or null for a transient (never saved) type. */
    Codec<T> codec();

    default boolean isTransient() { return codec() == null; }

    static <T> Builder<T> builder() { return new Builder<>(); }

    class Builder<T> {
        private Codec<T> codec;

        public Builder<T> persistent(Codec<T> codec) { this.codec = codec; return this; }

        public DataComponentType<T> build() {
            Codec<T> saved = codec;
            return new DataComponentType<>() {
                @Override public Codec<T> codec() { return saved; }
                @Override public String toString() { return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this)); }
            };
        }
    }
}

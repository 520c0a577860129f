// Stand-in for Minecraft's ExtraCodecs: the late-bound id mapper that model and renderer types register into by id.
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class ExtraCodecs {
    private ExtraCodecs() {
    }

    /** Values registered under ids after the codec was made; the codec reads and writes a value as its id. */
    public static class LateBoundIdMapper<I, V> {
        private final Map<I, V> byId = new HashMap<>();
        private final Map<V, I> idOf = new HashMap<>();

        /**
         * A value put again under a new id is accepted here, whereas Minecraft throws.
         */
        public LateBoundIdMapper<I, V> put(I id, V value) {
            byId.put(id, value);
            idOf.put(value, id);
            return this;
        }

        public V getValue(I id) { return byId.get(id); }

        public Codec<V> codec(Codec<I> idCodec) {
            return idCodec.flatXmap(id -> byId.containsKey(id) ? DataResult.success(byId.get(id)) : DataResult.error(() -> "Unknown id: " + id),
                    value -> idOf.containsKey(value) ? DataResult.success(idOf.get(value)) : DataResult.error(() -> "Unregistered value: " + value));
        }
    }
}

// Stand-in for Fabric API's PayloadTypeRegistryImpl: holds the codecs; a payload crossing sides is encoded and decoded through its codec.
package net.fabricmc.fabric.impl.networking;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Only the two play-phase registries exist here; Fabric API also has configuration-phase
 * registries, which work on a plain FriendlyByteBuf.
 */
public final class PayloadTypeRegistryImpl implements PayloadTypeRegistry<RegistryFriendlyByteBuf> {
    public static final PayloadTypeRegistryImpl CLIENTBOUND_PLAY = new PayloadTypeRegistryImpl("clientbound");
    public static final PayloadTypeRegistryImpl SERVERBOUND_PLAY = new PayloadTypeRegistryImpl("serverbound");
    private final String direction;
    private final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistryImpl(String direction) { this.direction = direction; }

    @Override
    public synchronized <T extends CustomPacketPayload> CustomPacketPayload.TypeAndCodec<? super RegistryFriendlyByteBuf, T> register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) throw new IllegalArgumentException("Payload " + type.id() + " is already registered " + direction);
        return new CustomPacketPayload.TypeAndCodec<>(type, codec);
    }

    public synchronized boolean has(CustomPacketPayload.Type<?> type) { return codecs.containsKey(type.id()); }

    /** What the other side gets: the payload written to bytes by its codec and read back. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends CustomPacketPayload> T transfer(T payload) {
        var codec = (StreamCodec<RegistryFriendlyByteBuf, T>) codecs.get(payload.type().id());
        if (codec == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered " + direction);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(RegistryAccess.GAME);
        codec.encode(buffer, payload);
        T copy = codec.decode(buffer);
        // Unread bytes mean the codec reads back less than it wrote, and this check makes that
        // throw instead of passing on a partial copy.
        if (buffer.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes() + " bytes unread");
        return copy;
    }
}

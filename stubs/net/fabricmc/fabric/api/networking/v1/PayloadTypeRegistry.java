// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each custom payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.PayloadTypeRegistryImpl;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public interface PayloadTypeRegistry<B extends FriendlyByteBuf> {
    <T extends CustomPacketPayload> CustomPacketPayload.TypeAndCodec<? super B, T> register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec);

    /**
     * Only play-phase registries exist here; Fabric API also has registries for the configuration
     * phase.
     */
    static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() { return PayloadTypeRegistryImpl.CLIENTBOUND_PLAY; }
    static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() { return PayloadTypeRegistryImpl.SERVERBOUND_PLAY; }
}

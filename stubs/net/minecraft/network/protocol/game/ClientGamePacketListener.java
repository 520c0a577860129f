// Stand-in for Minecraft's ClientGamePacketListener: the client's handler of play packets (a client without a handler for one ignores it).
package net.minecraft.network.protocol.game;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;

public interface ClientGamePacketListener extends PacketListener {
    default void handleCommands(ClientboundCommandsPacket packet) { }
    default void handleAwardStats(ClientboundAwardStatsPacket packet) { }
    default void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) { }
    default void handleSoundEvent(ClientboundSoundPacket packet) { }
    default void handleOpenScreen(ClientboundOpenScreenPacket packet) { }
    /** Mod payloads go to the receiver registered with Fabric's ClientPlayNetworking (Fabric's hook on the client listener). */
    default void handleCustomPayload(ClientboundCustomPayloadPacket packet) { ClientPlayNetworking.receive(packet.payload()); }
}

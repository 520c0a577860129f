// Stand-in for Minecraft's ServerGamePacketListener: the server's handler of play packets from a client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ServerGamePacketListener extends PacketListener {
    void handlePlayerInput(ServerboundPlayerInputPacket packet);

    void handleMoveVehicle(ServerboundMoveVehiclePacket packet);

    void handleMovePlayer(ServerboundMovePlayerPacket packet);

    void handleInteract(ServerboundInteractPacket packet);
}

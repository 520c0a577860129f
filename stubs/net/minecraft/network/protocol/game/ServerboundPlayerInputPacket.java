// Stand-in for Minecraft's ServerboundPlayerInputPacket: the movement keys a client holds (forward, jump, shift, sprint...).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.player.Input;

public record ServerboundPlayerInputPacket(Input input) implements Packet<ServerGamePacketListener> {
    @Override public void handle(ServerGamePacketListener handler) { handler.handlePlayerInput(this); }
}

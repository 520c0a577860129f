// Stand-in for Minecraft's ServerboundInteractPacket: the client used a hand on an entity (by id), at a point relative to it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

public record ServerboundInteractPacket(int entityId, InteractionHand hand, Vec3 location) implements Packet<ServerGamePacketListener> {
    @Override public void handle(ServerGamePacketListener handler) { handler.handleInteract(this); }
}

// Stand-in for Minecraft's ServerboundMovePlayerPacket: where the client moved its player and/or where it looks (the game's Pos, Rot and PosRot).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ServerboundMovePlayerPacket(Vec3 position, float yRot, float xRot, boolean onGround, boolean hasPos, boolean hasRot) implements Packet<ServerGamePacketListener> {
    public static ServerboundMovePlayerPacket fromEntity(Entity entity, boolean hasPos, boolean hasRot) { return new ServerboundMovePlayerPacket(entity.position(), entity.getYRot(), entity.getXRot(), entity.onGround(), hasPos, hasRot); }

    @Override public void handle(ServerGamePacketListener handler) { handler.handleMovePlayer(this); }
}

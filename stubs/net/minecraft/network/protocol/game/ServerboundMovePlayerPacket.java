// Stand-in for Minecraft's ServerboundMovePlayerPacket: where the client moved its player and where it looks.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ServerboundMovePlayerPacket(Vec3 position, float yRot, float xRot, boolean onGround) implements Packet<ServerGamePacketListener> {
    public static ServerboundMovePlayerPacket fromEntity(Entity entity) { return new ServerboundMovePlayerPacket(entity.position(), entity.getYRot(), entity.getXRot(), entity.onGround()); }

    @Override public void handle(ServerGamePacketListener handler) { handler.handleMovePlayer(this); }
}

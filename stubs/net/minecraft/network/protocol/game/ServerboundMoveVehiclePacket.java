// Stand-in for Minecraft's ServerboundMoveVehiclePacket: where the client moved the vehicle its player steers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ServerboundMoveVehiclePacket(Vec3 position, float yRot, float xRot, boolean onGround) implements Packet<ServerGamePacketListener> {
    public static ServerboundMoveVehiclePacket fromEntity(Entity entity) { return new ServerboundMoveVehiclePacket(entity.position(), entity.getYRot(), entity.getXRot(), entity.onGround()); }

    @Override public void handle(ServerGamePacketListener handler) { handler.handleMoveVehicle(this); }
}

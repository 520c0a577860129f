// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's update tag sent to clients.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public record ClientboundBlockEntityDataPacket(BlockPos getPos, BlockEntityType<?> getType, CompoundTag getTag) implements Packet<ClientGamePacketListener> {
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        // Uses the fixed RegistryAccess.GAME, where the game passes the block entity's level
        // registries.
        return new ClientboundBlockEntityDataPacket(blockEntity.getBlockPos(), blockEntity.getType(), blockEntity.getUpdateTag(RegistryAccess.GAME));
    }

    @Override public void handle(ClientGamePacketListener handler) { handler.handleBlockEntityData(this); }
}

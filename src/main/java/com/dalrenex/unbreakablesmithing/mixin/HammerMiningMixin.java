/*
 * Makes a smithing hammer break a layer of blocks around the block the player mines. The wrapper
 * around destroyBlock first breaks the origin through the normal path. It then calls destroyBlock
 * again for each position HammerMining.layer yields for the struck face. A flag on the game mode
 * stops those nested calls from spreading any further.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BrokenEquipment;
import com.dalrenex.unbreakablesmithing.HammerMining;
import com.dalrenex.unbreakablesmithing.SPConfig;
import com.dalrenex.unbreakablesmithing.SmithingHammerItem;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(ServerPlayerGameMode.class)
public abstract class HammerMiningMixin {
    @Shadow
    protected ServerLevel level;
    @Shadow
    protected ServerPlayer player;

    /**
     * True while neighbours are being broken, so nested destroyBlock calls take the plain path.
     */
    @Unique
    private boolean smithing$hammerNeighbors;

    @WrapMethod(method = "destroyBlock")
    private boolean smithing$hammerLayer(BlockPos pos, Operation<Boolean> original) {
        ItemStack held = player.getMainHandItem();
        // The origin is tested with Float.MAX_VALUE as the hardness limit, while neighbours are
        // tested against the origin's hardness.
        if (!SPConfig.b("Hammer area mining") || smithing$hammerNeighbors || !(held.getItem() instanceof SmithingHammerItem) || !HammerMining.eligible(level, pos, held, Float.MAX_VALUE)) {
            return original.call(pos);
        }

        // Hardness and face are read before the origin is broken, because afterwards the block is
        // gone.
        float hardness = level.getBlockState(pos).getDestroySpeed(level, pos);
        HitResult hit = player.pick(player.blockInteractionRange(), 1F, false);
        // Uses the face the player's ray hits when it hits this block. Otherwise a pitch steeper
        // than 60 degrees picks UP when looking down and DOWN when looking up, and any other pitch
        // picks the side facing the player.
        Direction face = hit instanceof BlockHitResult target && target.getBlockPos().equals(pos) ? target.getDirection() : Math.abs(player.getXRot()) > 60F ? player.getXRot() > 0 ? Direction.UP : Direction.DOWN : player.getDirection().getOpposite();
        boolean removed = original.call(pos);
        if (!removed) {
            return false;
        }

        smithing$hammerNeighbors = true;
        try {
            for (BlockPos next : HammerMining.layer(pos, face)) {
                // This is an identity check: the layer stops once the hammer stack leaves the main
                // hand, is used up or breaks mid-layer.
                if (player.getMainHandItem() != held || held.isEmpty() || BrokenEquipment.broken(held)) {
                    break;
                }

                if (level.hasChunkAt(next) && level.getWorldBorder().isWithinBounds(next) && HammerMining.eligible(level, next, held, hardness)) {
                    player.gameMode.destroyBlock(next);
                }
            }
        } finally {
            // Cleared in finally, so an exception cannot leave later mining stuck on the plain
            // path.
            smithing$hammerNeighbors = false;
        }
        // The origin was removed, so success is reported whatever happened to the neighbours.
        return true;
    }
}

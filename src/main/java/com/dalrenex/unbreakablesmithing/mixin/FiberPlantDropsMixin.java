/*
 * Routes block drops into the fiber logic. Every popResource and popResourceFromFace call reports
 * its level, position and stack to FiberHarvest.dropped before the vanilla body runs; FiberHarvest
 * is the same class whose begin and end FiberGrassMixin wraps around destroyBlock. The
 * six-argument dropResources overload carries the breaking entity and the tool. It is wrapped
 * whole, so FiberBulkDrops.run controls whether and when the vanilla drop logic runs.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.FiberBulkDrops;
import com.dalrenex.unbreakablesmithing.FiberHarvest;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Block.class)
public abstract class FiberPlantDropsMixin {
    @Inject(method = "popResource", at = @At("HEAD"))
    private static void smithing$plantDrop(Level level, BlockPos pos, ItemStack stack, CallbackInfo callback) {
        // At HEAD, dropped sees every stack passed in, including any the vanilla body may then
        // decline to spawn.
        FiberHarvest.dropped(level, pos, stack);
    }

    @Inject(method = "popResourceFromFace", at = @At("HEAD"))
    private static void smithing$plantFaceDrop(Level level, BlockPos pos, Direction face, ItemStack stack, CallbackInfo callback) {
        // The same forwarding for drops pushed out of a given face; the face is not passed on.
        FiberHarvest.dropped(level, pos, stack);
    }

    /**
     * The final block-drop call, where a player's tool is known: leaves and vines broken in bulk
     * (or vines falling with a harvest) drop fiber through FiberBulkDrops.
     */
    @WrapMethod(method = "dropResources(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/entity/BlockEntity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/item/ItemStack;)V")
    private static void smithing$bulkDrops(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool, Operation<Void> original) {
        // The vanilla method runs only if FiberBulkDrops invokes this lambda. blockEntity is not
        // given to FiberBulkDrops but reaches the original call unchanged.
        FiberBulkDrops.run(state, level, pos, breaker, tool, () -> original.call(state, level, pos, blockEntity, breaker, tool));
    }
}

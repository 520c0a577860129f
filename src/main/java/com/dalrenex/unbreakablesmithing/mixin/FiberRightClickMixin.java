/*
 * Brackets the server's useItemOn. FiberActions.begin gets the player, level, target block and
 * held stack at HEAD, and FiberActions.end runs at each return. The bracket lets FiberActions know
 * what happens while a right-click on a block is being handled.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.FiberActions;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public class FiberRightClickMixin {
  @Inject(method = "useItemOn", at = @At("HEAD"))
  private void smithing$begin(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit, CallbackInfoReturnable<InteractionResult> callback) {
    if (level instanceof ServerLevel server) FiberActions.begin(player, server, hit.getBlockPos(), stack);
  }

  @Inject(method = "useItemOn", at = @At("RETURN"))
  private void smithing$end(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit, CallbackInfoReturnable<InteractionResult> callback) {
    // Guarded by the same ServerLevel test as begin, so end runs only when begin did.
    if (level instanceof ServerLevel) FiberActions.end();
  }
}

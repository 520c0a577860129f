/*
 * Screens each server-side block use for knapping before vanilla handles it. When Knapping.canOpen
 * accepts the player, level, clicked position and hand, Knapping.open runs with the same position
 * and the use ends with CONSUME, so vanilla item and block use never runs for that click. Every
 * other click continues through vanilla unchanged.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.Knapping;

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

/** Intercepts knapping at the start of the server's normal block-use dispatch. */
@Mixin(ServerPlayerGameMode.class)
public abstract class KnappingUseMixin {
    @Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true)
    private void smithing$knap(ServerPlayer player, Level level, ItemStack stack,
                               InteractionHand hand, BlockHitResult hit, CallbackInfoReturnable<InteractionResult> result) {
        // Returning without a value lets vanilla useItemOn proceed as if nothing happened.
        if (!Knapping.canOpen(player, level, hit.getBlockPos(), hand)) return;
        Knapping.open(player, level, hit.getBlockPos());
        // Setting the return value on this cancellable hook ends useItemOn here, reporting the
        // click as handled.
        result.setReturnValue(InteractionResult.CONSUME);
    }
}

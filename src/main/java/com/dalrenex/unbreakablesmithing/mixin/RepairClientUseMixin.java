/*
 * Intercepts client-side item use on a block before vanilla handles it, and hands it to
 * Maintenance.interact once TierProgression permits the held item, so the repair logic decides
 * first.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.Maintenance;
import com.dalrenex.unbreakablesmithing.TierProgression;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The client half of the repair interaction. Only interactions the repair logic consumes are
 *  taken over; ordinary blocks and items fall through unchanged. */
@Mixin(value = MultiPlayerGameMode.class, priority = 900)
public abstract class RepairClientUseMixin {

    @Inject(method = "performUseItemOn", at = @At("HEAD"), cancellable = true)
    private void smithing$repair(LocalPlayer player, InteractionHand hand, BlockHitResult hit,
                                 CallbackInfoReturnable<InteractionResult> ci) {
        // The tier check runs first, so an item the player may not use yet never reaches the
        // repair logic, and vanilla use proceeds as normal.
        if (!TierProgression.allowed(player, player.getItemInHand(hand))) return;
        InteractionResult result = Maintenance.interact(player, hand, hit);
        // Setting a return value cancels the vanilla method, so the client neither uses nor places
        // the item; a non-consuming result is dropped here.
        if (result.consumesAction()) ci.setReturnValue(result);
    }
}

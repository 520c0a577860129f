/*
 * Stops a player from starting to use an item whose CombatProgression requirement is exactly 50
 * unless they are allowed that level. In that case it reports the lock and cancels startUsingItem
 * before any use begins. Non-players, and items with any other requirement, are left to vanilla.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.CombatProgression;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class ShieldProgressionMixin {
    @Inject(method = "startUsingItem", at = @At("HEAD"), cancellable = true)
    private void smithing$shield(InteractionHand hand, CallbackInfo callback) {
        // Only the value 50 is gated here, so an item requiring 30 or 60 passes this check
        // unchanged.
        if ((Object) this instanceof Player player
                && CombatProgression.required(player.getItemInHand(hand)) == 50
                && !CombatProgression.allowed(player, 50)) {
            CombatProgression.locked((ServerPlayer) player, 50);
            callback.cancel();
        }
    }
}

/*
 * Blocks the client-side start of item use when the held item needs 50 combat progress and the
 * player's stats count fewer than 50; creative and spectator players are never blocked.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.CombatProgression;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LocalPlayer.class)
public abstract class ClientShieldProgressionMixin {
    @Inject(method = "startUsingItem", at = @At("HEAD"), cancellable = true)
    private void smithing$shield(InteractionHand hand, CallbackInfo callback) {
        LocalPlayer player = (LocalPlayer) (Object) this;
        if (player.isCreative() || player.isSpectator()) {
            return;
        }
        // Only a requirement of exactly 50 is gated here; for example, a count of 49 cancels the
        // use and 50 lets it through.
        if (CombatProgression.required(player.getItemInHand(hand)) == 50
            && CombatProgression.count(player.getStats()) < 50) {
            callback.cancel();
        }
    }
}

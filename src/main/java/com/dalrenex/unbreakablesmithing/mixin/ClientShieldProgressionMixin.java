/*
 * Stops the local player from starting to use an item with the BLOCKS_ATTACKS component until
 * CombatProgression's kill count reaches that item's requirement, and shows the count in the
 * overlay. Creative and spectator players are exempt.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.CombatProgression;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LocalPlayer.class)
public abstract class ClientShieldProgressionMixin {
    @Inject(method = "startUsingItem", at = @At("HEAD"), cancellable = true)
    private void smithing$shield(InteractionHand hand, CallbackInfo ci) {
        LocalPlayer p = (LocalPlayer) (Object) this;
        // The client can predict the item's configured requirement and show the
        // reason without starting to block.
        if (!p.isCreative() && !p.isSpectator()
                && p.getItemInHand(hand).has(DataComponents.BLOCKS_ATTACKS)
                && CombatProgression.count(p.getStats()) < CombatProgression.required(p.getItemInHand(hand))) {
            // Example: 3 counted kills against a requirement of 10 shows "Shield locked: 3 / 10
            // hostile kills". Because the hook cancels at HEAD, use never starts.
            p.sendOverlayMessage(Component.literal("Shield locked: " + CombatProgression.count(p.getStats()) + " / "
                    + CombatProgression.required(p.getItemInHand(hand)) + " hostile kills"));
            ci.cancel();
        }
    }
}

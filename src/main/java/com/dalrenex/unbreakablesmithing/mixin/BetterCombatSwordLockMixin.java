/*
 * Makes the combat library's attack-disabled check answer true for the local client player
 * whenever CombatLock.locked holds for them, which stops that library's attacks as well.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.client.CombatLock;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.bettercombat.api.CombatFlags", remap = false)
public abstract class BetterCombatSwordLockMixin {
    @Inject(method = "isAttackDisabled", at = @At("HEAD"), cancellable = true)
    private static void smithing$lockedSword(
            Player player,
            CallbackInfoReturnable<Boolean> callback
    ) {
        // Any other player object, including server-side ones, falls through to the library's own
        // answer.
        if (player instanceof LocalPlayer localPlayer
                && CombatLock.locked(localPlayer)) {
            callback.setReturnValue(true);
        }
    }
}

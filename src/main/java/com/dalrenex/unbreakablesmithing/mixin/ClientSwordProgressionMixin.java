/*
 * Stops client attacks while CombatLock.locked holds for the local player. A new attack click is
 * refused with a warning about the main-hand item, and a held attack is skipped silently each time
 * it would continue.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.client.CombatLock;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Priority 900 applies this mixin before default-priority mixins on the same class.
 */
@Mixin(value = Minecraft.class, priority = 900)
public abstract class ClientSwordProgressionMixin {
    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void smithing$noSwordSwing(CallbackInfoReturnable<Boolean> callback) {
        var player = ((Minecraft) (Object) this).player;
        if (CombatLock.locked(player)) {
            player.sendOverlayMessage(CombatLock.warning(player, player.getMainHandItem()));
            // Returning false reports that no attack started, and the original method body is
            // skipped.
            callback.setReturnValue(false);
        }
    }

    @Inject(method = "continueAttack", at = @At("HEAD"), cancellable = true)
    private void smithing$noHeldSwordSwing(boolean attack, CallbackInfo callback) {
        // There is no message here because continueAttack runs again on every tick while the
        // button is held.
        if (CombatLock.locked(((Minecraft) (Object) this).player)) callback.cancel();
    }
}

/*
 * Changes the first-person animation mode that the targeted combat compatibility class returns, so
 * the player model is drawn in first person when no other camera handler would show it.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.zigythebird.playeranimcore.api.firstPerson.FirstPersonMode;

import dev.tr7zw.firstperson.api.FirstPersonAPI;

import net.bettercombat.client.BetterCombatClientMod;
import net.bettercombat.config.TriStateAuto;
import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "net.bettercombat.client.compat.FirstPersonAnimationCompatibility", remap = false)
public abstract class BetterCombatFirstPersonMixin {
    @Inject(method = "firstPersonMode", at = @At("RETURN"), cancellable = true, remap = false)
    private static void smithingProgression$liveCameraState(
            CallbackInfoReturnable<FirstPersonMode> callback
    ) {
        // Only the AUTO setting with a NONE result is changed; an explicit on or off setting, or
        // any mode already chosen, is returned as it is.
        if (BetterCombatClientMod.config.firstPersonAnimations != TriStateAuto.AUTO
                || callback.getReturnValue() != FirstPersonMode.NONE) {
            return;
        }
        // When the first-person API reports itself disabled and the mod id checked here is not
        // loaded, NONE becomes THIRD_PERSON_MODEL.
        if (!FirstPersonAPI.isEnabled() && !FabricLoader.getInstance().isModLoaded("realcamera")) {
            callback.setReturnValue(FirstPersonMode.THIRD_PERSON_MODEL);
        }
    }
}

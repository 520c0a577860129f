package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.client.FirstPersonCompat;
import com.zigythebird.playeranimcore.api.firstPerson.FirstPersonMode;

import dev.tr7zw.firstperson.api.FirstPersonAPI;

import net.bettercombat.client.BetterCombatClientMod;
import net.bettercombat.config.TriStateAuto;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pseudo lets this apply only when Better Combat is present; without it the missing target class
 * would fail mixin loading.
 */
@Pseudo
@Mixin(targets = "net.bettercombat.client.compat.FirstPersonAnimationCompatibility", remap = false)
public abstract class BetterCombatFirstPersonMixin {

	@Inject(method = "firstPersonMode", at = @At("RETURN"), cancellable = true, remap = false)
	private static void smithingProgression$liveCameraState(CallbackInfoReturnable<FirstPersonMode> cir) {
		// Vanilla hands take priority: when they are needed, Better Combat's first-person
		// animation is switched off even if another branch would enable it.
		if (FirstPersonAPI.isEnabled() && FirstPersonCompat.needsVanillaHands(Minecraft.getInstance().player)) {
			cir.setReturnValue(FirstPersonMode.NONE);
			return;
		}
		// Only an AUTO setting that resolved to NONE is overridden, and only when neither the
		// first-person mod nor realcamera is active to render the body.
		if (BetterCombatClientMod.config.firstPersonAnimations != TriStateAuto.AUTO ||
			cir.getReturnValue() != FirstPersonMode.NONE || FirstPersonAPI.isEnabled() ||
			FabricLoader.getInstance().isModLoaded("realcamera")) {
			return;
		}

		cir.setReturnValue(FirstPersonMode.THIRD_PERSON_MODEL);
	}
}

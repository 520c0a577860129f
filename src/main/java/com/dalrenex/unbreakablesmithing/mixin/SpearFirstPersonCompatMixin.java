package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.client.FirstPersonCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "dev.tr7zw.firstperson.LogicHandler", remap = false)
public abstract class SpearFirstPersonCompatMixin {

	/**
	 * Vanilla hands force true; a shield forces false; otherwise the mod's own answer stands.
	 */
	@Inject(method = "showVanillaHands()Z", at = @At("HEAD"), cancellable = true, remap = false)
	private void smithing$nativeSpearHands(CallbackInfoReturnable<Boolean> cir) {
		if (FirstPersonCompat.needsVanillaHands(Minecraft.getInstance().player)) cir.setReturnValue(true);
		else if (FirstPersonCompat.holdsShield(Minecraft.getInstance().player)) cir.setReturnValue(false);
	}

	/**
	 * Dynamic hands are disabled in both cases so the held spear or shield stays in view.
	 */
	@Inject(method = "dynamicHandsEnabled()Z", at = @At("HEAD"), cancellable = true, remap = false)
	private void smithing$keepSpearVisible(CallbackInfoReturnable<Boolean> cir) {
		if (FirstPersonCompat.needsVanillaHands(Minecraft.getInstance().player) ||
			FirstPersonCompat.holdsShield(Minecraft.getInstance().player)) {
			cir.setReturnValue(false);
		}
	}

	@Inject(method = "hideArmsAndItems(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemStack;)Z", at = @At("HEAD"), cancellable = true, remap = false)
	private void smithing$singleCustomHandPass(
		LivingEntity entity,
		ItemStack main,
		ItemStack off,
		CallbackInfoReturnable<Boolean> cir
	) {
		LocalPlayer player = Minecraft.getInstance().player;
		// Only the local player's own model is overridden; other entities keep the mod's default.
		if (entity == player) {
			if (FirstPersonCompat.needsVanillaHands(player)) cir.setReturnValue(true);
			else if (FirstPersonCompat.holdsShield(player)) cir.setReturnValue(false);
		}
	}
}

package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.client.BodyDragPrediction;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.Mannequin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs for every living entity; only mannequins reach drag prediction.
 */
@Mixin(LivingEntity.class)
public abstract class BodyDragPredictionMixin {

	/**
	 * TAIL means the prediction sees positions after the normal entity tick has moved the body.
	 */
	@Inject(method = "tick", at = @At("TAIL"))
	private void smithing$predictGrip(CallbackInfo ci) {
		if ((Object) this instanceof Mannequin body) BodyDragPrediction.tick(body);
	}
}

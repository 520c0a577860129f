/*
 * Overrides the step height that LivingEntity has already computed, but only for entities that
 * Crawling marks active.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.Crawling;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Crawling entities can step up a full block. */
@Mixin(LivingEntity.class)
public abstract class CrawlStepMixin {
@Inject(method = "maxUpStep", at = @At("RETURN"), cancellable = true)
private void smithing$crawlStep(CallbackInfoReturnable<Float> ci){
		// Injecting at RETURN leaves the vanilla value untouched for every other entity and
		// replaces it only while crawling.
		if(Crawling.active((Entity)(Object)this)) ci.setReturnValue(1.0F);
	}
}

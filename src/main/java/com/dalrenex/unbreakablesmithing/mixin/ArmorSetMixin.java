/*
 * Adds armor set bonuses to every LivingEntity. Each tick ends by calling ArmorSets.tick, and
 * damage left after magic absorption is passed through ArmorSets.damage. Experience from a mob
 * killed by a player is recomputed by ArmorSets.xp, and the first knockback argument is scaled by
 * the set's "knockback" value. The entity also keeps an echo-ready time that is stored under
 * "SmithingEchoReady" and read back on load.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ArmorSetAccess;
import com.dalrenex.unbreakablesmithing.ArmorSets;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class ArmorSetMixin implements ArmorSetAccess {
	/**
	 * The value is read and written only through the two ArmorSetAccess methods below, and it
	 * persists with the entity.
	 */
	@Unique
	private long smithing$echoReady;

	@Override
	public long smithing$echoReady() {
		return smithing$echoReady;
	}

	@Override
	public void smithing$echoReady(long time) {
		smithing$echoReady = time;
	}

	@Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
	private void smithing$saveEcho(ValueOutput output, CallbackInfo ci) {
		output.putLong("SmithingEchoReady", smithing$echoReady);
	}

	@Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
	private void smithing$readEcho(ValueInput input, CallbackInfo ci) {
		// Entities saved without the key load with 0.
		smithing$echoReady = input.getLongOr("SmithingEchoReady", 0L);
	}

	@Inject(method = "tick", at = @At("TAIL"))
	private void smithing$setBonuses(CallbackInfo ci) {
		ArmorSets.tick((LivingEntity)(Object)this);
	}

	@Inject(method = "getDamageAfterMagicAbsorb", at = @At("RETURN"), cancellable = true)
	private void smithing$setProtection(DamageSource source, float amount, CallbackInfoReturnable<Float> ci) {
		// This runs at RETURN, so ArmorSets.damage receives the amount vanilla has already reduced
		// and its result replaces that amount.
		ci.setReturnValue(ArmorSets.damage((LivingEntity)(Object)this, source, ci.getReturnValueF()));
	}

	@Inject(method = "getExperienceReward", at = @At("RETURN"), cancellable = true)
	private void smithing$goldMobExperience(ServerLevel level, Entity killer, CallbackInfoReturnable<Integer> ci) {
		// Only kills by a player adjust the reward, and a player that is killed keeps vanilla's
		// experience.
		if (killer instanceof Player p && !((Object)this instanceof Player)) ci.setReturnValue(ArmorSets.xp(p, ci.getReturnValueI()));
	}

	@ModifyVariable(method = "knockback(DDDLnet/minecraft/world/damagesource/DamageSource;FZ)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private double smithing$setKnockback(double strength) {
		// For example, a "knockback" value of 0.4 turns strength 1.0 into 0.6.
		return strength * (1.0D - ArmorSets.value((LivingEntity)(Object)this, "knockback"));
	}
}

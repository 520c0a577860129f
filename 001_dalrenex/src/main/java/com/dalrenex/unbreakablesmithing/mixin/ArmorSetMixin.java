/*
 * Gives every living entity a saved long value exposed through ArmorSetAccess, and hooks vanilla
 * entity methods so ArmorSets runs each tick and rewrites damage after magic absorption,
 * player-kill experience and incoming knockback. Only the long is stored here; the other hooks
 * pass the entity to ArmorSets.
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
    * Starts at 0 for new entities and changes only through the setter or when save data is read.
    */
   @Unique private long smithing$echoReady;

   @Override public long smithing$echoReady() { return this.smithing$echoReady; }
   @Override public void smithing$echoReady(long time) { this.smithing$echoReady = time; }

   @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
   private void smithing$saveEcho(ValueOutput output, CallbackInfo ci) {
      // Written at TAIL, after the vanilla fields, and read back under the same key.
      output.putLong("SmithingEchoReady", this.smithing$echoReady);
   }

   @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
   private void smithing$readEcho(ValueInput input, CallbackInfo ci) {
      // Save data lacking the key yields 0, the same as a fresh entity.
      this.smithing$echoReady = input.getLongOr("SmithingEchoReady", 0L);
   }

   @Inject(method = "tick", at = @At("TAIL"))
   private void smithing$setBonuses(CallbackInfo ci) { ArmorSets.tick((LivingEntity) (Object) this); }

   /**
    * Runs at RETURN, so ArmorSets receives the damage vanilla already computed and its result
    * replaces it.
    */
   @Inject(method = "getDamageAfterMagicAbsorb", at = @At("RETURN"), cancellable = true)
   private void smithing$setProtection(DamageSource source, float amount, CallbackInfoReturnable<Float> ci) {
      ci.setReturnValue(ArmorSets.damage((LivingEntity) (Object) this, source, ci.getReturnValueF()));
   }

   @Inject(method = "getExperienceReward", at = @At("RETURN"), cancellable = true)
   private void smithing$goldMobExperience(ServerLevel level, Entity killer, CallbackInfoReturnable<Integer> ci) {
      // Adjusts only player kills of non-player entities; other cases keep the vanilla reward.
      if (killer instanceof Player p && !((Object) this instanceof Player)) ci.setReturnValue(ArmorSets.xp(p, ci.getReturnValueI()));
   }

   /**
    * Scales the first double argument at HEAD; e.g. a value of 0.25 turns strength 0.4 into 0.3.
    */
   @ModifyVariable(method = "knockback", at = @At("HEAD"), argsOnly = true, ordinal = 0)
   private double smithing$setKnockback(double strength) {
      return strength * (1.0 - ArmorSets.value((LivingEntity) (Object) this, "knockback"));
   }
}

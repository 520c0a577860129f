/*
 * Adds armor-set behaviour to every living entity by hooking vanilla methods and handing their
 * values to ArmorSets. A per-entity long is stored on the entity, exposed through ArmorSetAccess
 * and saved and loaded with the entity's data. Each tick ends with an ArmorSets update. Damage
 * after magic absorption, non-player experience rewards and knockback strength are each replaced
 * by a value ArmorSets derives from the vanilla one.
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
     * Starts at 0 on a new entity and survives reloads through the save and read hooks below.
     */
    @Unique private long smithing$echoReady;

    @Override public long smithing$echoReady() { return smithing$echoReady; }
    @Override public void smithing$echoReady(long time) { smithing$echoReady = time; }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void smithing$saveEcho(ValueOutput output, CallbackInfo ci) {
        output.putLong("SmithingEchoReady", smithing$echoReady);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void smithing$readEcho(ValueInput input, CallbackInfo ci) {
        // Save data without the key, such as from before this mixin, loads as 0.
        smithing$echoReady = input.getLongOr("SmithingEchoReady", 0);
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void smithing$setBonuses(CallbackInfo ci) {
        // The double cast lets the compiler accept this mixin instance as the LivingEntity it is
        // merged into.
        ArmorSets.tick((LivingEntity) (Object) this);
    }

    @Inject(method = "getDamageAfterMagicAbsorb", at = @At("RETURN"), cancellable = true)
    private void smithing$setProtection(DamageSource source, float amount, CallbackInfoReturnable<Float> ci) {
        // Injected at RETURN, so ArmorSets receives the amount vanilla has already reduced and may
        // lower or raise it further.
        ci.setReturnValue(ArmorSets.damage((LivingEntity) (Object) this, source, ci.getReturnValueF()));
    }

    @Inject(method = "getExperienceReward", at = @At("RETURN"), cancellable = true)
    private void smithing$goldMobExperience(ServerLevel level, Entity killer, CallbackInfoReturnable<Integer> ci) {
        // Players are skipped, so only mobs have their dropped experience changed.
        if (!((Object) this instanceof Player))
            ci.setReturnValue(ArmorSets.mobXP((LivingEntity) (Object) this, killer, ci.getReturnValueI()));
    }

    @ModifyVariable(method = "knockback", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private double smithing$setKnockback(double strength) {
        // Scales the first double argument, for example a set value of 0.25 turns a strength of
        // 0.4 into 0.3.
        return strength * (1.0 - ArmorSets.value((LivingEntity) (Object) this, "knockback"));
    }
}

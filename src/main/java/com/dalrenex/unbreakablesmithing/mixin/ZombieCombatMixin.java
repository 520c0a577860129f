/*
 * Passes zombies' real damage to ZombieCombat.hurt, calls ZombieCombat.tick at the end of every
 * tick, and zeroes the reinforcement chance that hurtServer reads. The HEAD and RETURN hooks on
 * hurtServer share two per-instance fields: health and absorption are recorded before the hit and
 * compared afterwards.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ZombieCombat;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Zombie.class)
public abstract class ZombieCombatMixin {
    /**
     * Overwritten at the start of each hurtServer call and compared only at that call's return.
     */
    @Unique private float smithingProgression$healthBeforeHit;
    @Unique private float smithingProgression$absorptionBeforeHit;

    @Inject(method = "hurtServer", at = @At("HEAD"))
    private void smithingProgression$beforeHit(ServerLevel level, DamageSource source, float amount,
            CallbackInfoReturnable<Boolean> cir) {
        Zombie zombie = (Zombie) (Object) this;
        smithingProgression$healthBeforeHit = zombie.getHealth();
        smithingProgression$absorptionBeforeHit = zombie.getAbsorptionAmount();
    }

    @Inject(method = "hurtServer", at = @At("RETURN"))
    private void smithingProgression$combat(ServerLevel level, DamageSource source, float amount,
            CallbackInfoReturnable<Boolean> cir) {
        Zombie zombie = (Zombie) (Object) this;
        // All three conditions must hold: hurtServer reported success, the amount was positive,
        // and health or absorption fell. For example, 20 health and 4 absorption hit for 3 leaves
        // 20 and 1, so the drop in absorption alone triggers the call.
        if (cir.getReturnValueZ() && amount > 0.0F && (zombie.getHealth() < smithingProgression$healthBeforeHit
                || zombie.getAbsorptionAmount() < smithingProgression$absorptionBeforeHit)) {
            ZombieCombat.hurt(zombie, source);
        }
    }

    // Suppresses vanilla reinforcement spawning when the zombie is hurt
    @Redirect(method = "hurtServer", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/monster/zombie/Zombie;getAttributeValue(Lnet/minecraft/core/Holder;)D"))
    private double smithingProgression$noImmediateHelp(Zombie zombie, Holder<Attribute> attribute) {
        // Every other attribute lookup inside hurtServer still returns the real value.
        return attribute == Attributes.SPAWN_REINFORCEMENTS_CHANCE ? 0.0D : zombie.getAttributeValue(attribute);
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void smithingProgression$call(CallbackInfo ci) {
        // TAIL runs this after vanilla's tick logic for the zombie.
        ZombieCombat.tick((Zombie) (Object) this);
    }
}

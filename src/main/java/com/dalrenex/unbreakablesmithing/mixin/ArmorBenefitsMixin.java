/*
 * Hooks living entities at two points: after each server-side tick it refreshes armor effects
 * through ArmorBenefits.update, and at the start of server-side damage it rejects fire damage for
 * entities that ArmorBenefits.fullEcho accepts.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ArmorBenefits;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class ArmorBenefitsMixin {
    @Inject(method = "tick", at = @At("TAIL"))
    private void smithingProgression$armorBenefits(CallbackInfo callback) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // The level check keeps the update on the server, since client copies of entities tick as
        // well.
        if (entity.level() instanceof ServerLevel) {
            ArmorBenefits.update(entity);
        }
    }

    @Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
    private void smithingProgression$echoFireProtection(
            ServerLevel level, DamageSource source, float amount,
            CallbackInfoReturnable<Boolean> callback
    ) {
        if (source.is(DamageTypeTags.IS_FIRE)
            && ArmorBenefits.fullEcho((LivingEntity) (Object) this)) {
            // Returning false at HEAD skips the whole damage method, so no damage, knockback or
            // hurt effects apply, and the hit is reported as not landing.
            callback.setReturnValue(false);
        }
    }
}

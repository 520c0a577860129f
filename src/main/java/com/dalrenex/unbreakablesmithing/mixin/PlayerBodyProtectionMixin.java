/*
 * Applies to every LivingEntity but acts only on Mannequins that PlayerBodies.isBody accepts. Such
 * a body never dies: its death is always cancelled, and it is marked downed unless the armor set
 * effect saves it. Once downed, hurtServer returns false before any vanilla damage handling.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ArmorSets;
import com.dalrenex.unbreakablesmithing.PlayerBodies;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.Mannequin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Keeps player bodies from dying and from taking damage while downed. */
@Mixin(LivingEntity.class)
public abstract class PlayerBodyProtectionMixin {
    @Inject(method = "die", at = @At("HEAD"), cancellable = true)
    private void smithing$downedBody(DamageSource source, CallbackInfo ci) {
        if ((Object) this instanceof Mannequin body && PlayerBodies.isBody(body)) {
            // lastEcho is checked first, and the body is marked downed only when it returns false.
            // The death is cancelled in both cases.
            if (!ArmorSets.lastEcho(body)) {
                PlayerBodies.markDowned(body);
            }
            ci.cancel();
        }
    }

    @Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
    private void smithing$protectDownedBody(ServerLevel level, DamageSource source, float amount,
            CallbackInfoReturnable<Boolean> ci) {
        // Bodies that are not downed take damage normally, so they can be brought to downed
        // through die.
        if ((Object) this instanceof Mannequin body && PlayerBodies.isBody(body)
                && PlayerBodies.downed(body)) {
            ci.setReturnValue(false);
        }
    }
}

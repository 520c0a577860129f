/*
 * Runs PlayerBodies.bodyTick after each Mannequin tick. The hook targets LivingEntity, so the
 * instanceof check filters out every other entity. Every mannequin is passed, not only bodies, so
 * bodyTick must sort out which mannequins it acts on.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.PlayerBodies;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.Mannequin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Runs the body logic at the end of each mannequin tick. */
@Mixin(LivingEntity.class)
public abstract class PlayerBodyTickMixin {
    @Inject(method = "tick", at = @At("TAIL"))
    private void smithing$persistBody(CallbackInfo ci) {
        if ((Object) this instanceof Mannequin body) {
            PlayerBodies.bodyTick(body);
        }
    }
}

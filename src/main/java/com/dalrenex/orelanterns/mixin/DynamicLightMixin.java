/*
 * After the light engine computes a position's light value, asks HeldLight for a value for the
 * same engine and position and keeps the greater of the two.
 */
package com.dalrenex.orelanterns.mixin;

import com.dalrenex.orelanterns.client.HeldLight;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.lighting.LightEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Raises a position's light value to the held lantern light where that is brighter. */
@Mixin(LightEngine.class)
public class DynamicLightMixin {
    @Inject(method = "getLightValue", at = @At("RETURN"), cancellable = true)
    private void lanterns$light(final BlockPos pos, final CallbackInfoReturnable<Integer> cir) {
        final int level = HeldLight.value(this, pos);
        // The value can only rise: an engine value of 7 against a held value of 12 returns 12,
        // while 12 against 7 stays 12.
        if (level > cir.getReturnValueI()) cir.setReturnValue(level);
    }
}

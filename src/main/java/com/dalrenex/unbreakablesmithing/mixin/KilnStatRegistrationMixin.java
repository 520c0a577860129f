/*
 * Runs KilnProgression.register right after the vanilla Stats class finishes its static
 * initializer, so the vanilla stat fields already exist when it runs.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.KilnProgression;

import net.minecraft.stats.Stats;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Registers the kiln progression once the vanilla stats class has initialized. */
@Mixin(Stats.class)
public abstract class KilnStatRegistrationMixin {
    /**
     * TAIL of the static initializer is reached once per class load, so registration happens a
     * single time.
     */
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void smithing$kiln(CallbackInfo callback) {
        KilnProgression.register();
    }
}

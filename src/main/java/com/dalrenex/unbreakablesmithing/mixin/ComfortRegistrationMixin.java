/*
 * Calls Comfort.register once, at the end of the MobEffects static initializer, after the vanilla
 * mob effects have been created and before the class finishes initializing.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.Comfort;

import net.minecraft.world.effect.MobEffects;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MobEffects.class)
public abstract class ComfortRegistrationMixin {
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void smithing$comfort(CallbackInfo ci) {
        Comfort.register();
    }
}

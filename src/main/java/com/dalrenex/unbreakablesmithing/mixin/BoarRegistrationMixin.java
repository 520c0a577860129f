/*
 * Hooks the end of the EntityTypes static initializer so Boars.initialize runs once that class's
 * own static setup has finished.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.Boars;

import net.minecraft.world.entity.EntityTypes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityTypes.class)
public abstract class BoarRegistrationMixin {
    /**
     * TAIL puts the call after the initializer's other statements, so the fields it assigns are
     * already set.
     */
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void register(CallbackInfo ci) {
        Boars.initialize();
    }
}

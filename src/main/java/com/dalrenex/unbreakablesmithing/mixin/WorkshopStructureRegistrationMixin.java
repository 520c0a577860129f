/*
 * Runs DimensionWorkshopStructure.register at the very start of the built-in registry bootstrap.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.DimensionWorkshopStructure;

import net.minecraft.core.registries.BuiltInRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BuiltInRegistries.class)
public class WorkshopStructureRegistrationMixin {
    @Inject(method = "bootStrap", at = @At("HEAD"))
    private static void smithing$workshops(CallbackInfo ci) {
        // Injected at HEAD, so the registration runs before any of the rest of bootstrap.
        DimensionWorkshopStructure.register();
    }
}

/*
 * Injects a static callback into EntityType's class initializer, so ModEntities.initialize runs
 * when EntityType is first loaded and initialized.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ModEntities;

import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Registers the mod's entities once EntityType's static initialization has finished. */
@Mixin(EntityType.class)
public abstract class SculkGolemRegistrationMixin {

    /**
     * TAIL puts the call after the vanilla static fields are assigned, so code reached from
     * initialize can use those EntityType constants; the JVM runs a class initializer at most
     * once, so this fires once.
     */
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void register(CallbackInfo ci) {
        ModEntities.initialize();
    }
}

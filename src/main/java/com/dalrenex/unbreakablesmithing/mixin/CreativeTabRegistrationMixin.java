/*
 * Adds the mod's creative tab by passing the same registry that CreativeModeTabs.bootstrap fills
 * to SmithingCreativeTab.register. The TAIL hook runs after the vanilla tabs are registered and
 * leaves the callback's return value untouched, so bootstrap still returns its own result.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.SmithingCreativeTab;

import net.minecraft.core.Registry;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CreativeModeTabs.class)
public abstract class CreativeTabRegistrationMixin {
    @Inject(method = "bootstrap", at = @At("TAIL"))
    private static void smithingProgression$creativeTab(Registry<CreativeModeTab> registry, CallbackInfoReturnable<CreativeModeTab> callback) {
        SmithingCreativeTab.register(registry);
    }
}

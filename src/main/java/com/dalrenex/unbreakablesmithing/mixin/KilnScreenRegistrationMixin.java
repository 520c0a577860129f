/*
 * Client-side: at the end of the MenuScreens static initializer, calls KilnScreen.register,
 * KnappingScreen.register and FirstPersonCompat.register, in that order. Because the hook sits in
 * class initialization, each call runs once, before any other code can use MenuScreens.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.KilnScreen;
import com.dalrenex.unbreakablesmithing.KnappingScreen;
import com.dalrenex.unbreakablesmithing.client.FirstPersonCompat;

import net.minecraft.client.gui.screens.MenuScreens;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MenuScreens.class)
public abstract class KilnScreenRegistrationMixin {
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void smithing$kiln(CallbackInfo ci) {
        KilnScreen.register();
        KnappingScreen.register();
        FirstPersonCompat.register();
    }
}

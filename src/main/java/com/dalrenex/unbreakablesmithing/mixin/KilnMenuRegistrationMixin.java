/*
 * Calls ClayKiln.menus and then Knapping.menus at the end of the MenuType static initializer. This
 * runs once, after the vanilla menu types are created.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ClayKiln;
import com.dalrenex.unbreakablesmithing.Knapping;

import net.minecraft.world.inventory.MenuType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MenuType.class)
public abstract class KilnMenuRegistrationMixin {
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void smithing$kiln(CallbackInfo ci) {
        ClayKiln.menus();
        Knapping.menus();
    }
}

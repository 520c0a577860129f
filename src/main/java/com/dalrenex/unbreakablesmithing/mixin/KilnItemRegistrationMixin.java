/*
 * At the end of the Items static initializer, calls ClayKiln.items and then SmokerRack.items.
 * Class initialization runs them once, right after all vanilla items.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ClayKiln;
import com.dalrenex.unbreakablesmithing.SmokerRack;

import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Items.class)
public abstract class KilnItemRegistrationMixin {
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void smithing$kiln(CallbackInfo ci) {
        ClayKiln.items();
        SmokerRack.items();
    }
}

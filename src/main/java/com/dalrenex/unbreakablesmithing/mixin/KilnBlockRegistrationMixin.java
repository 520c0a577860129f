/*
 * Calls ClayKiln.blocks and then SmokerRack.blocks at the end of the Blocks static initializer,
 * once all vanilla blocks exist; class initialization runs this a single time.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ClayKiln;
import com.dalrenex.unbreakablesmithing.SmokerRack;

import net.minecraft.world.level.block.Blocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Blocks.class)
public abstract class KilnBlockRegistrationMixin {
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void smithing$kiln(CallbackInfo ci) {
        ClayKiln.blocks();
        SmokerRack.blocks();
    }
}

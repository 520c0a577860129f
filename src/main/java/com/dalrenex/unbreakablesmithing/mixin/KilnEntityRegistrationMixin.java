/*
 * Adds block entity types through ClayKiln, SmokerRack and Maintenance, in that order, once the
 * BlockEntityTypes static initializer has created the vanilla types. Class initialization happens
 * once, so these calls run a single time.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ClayKiln;
import com.dalrenex.unbreakablesmithing.Maintenance;
import com.dalrenex.unbreakablesmithing.SmokerRack;

import net.minecraft.world.level.block.entity.BlockEntityTypes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockEntityTypes.class)
public abstract class KilnEntityRegistrationMixin {
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void smithing$kiln(CallbackInfo ci) {
        ClayKiln.entities();
        SmokerRack.entities();
        Maintenance.entities();
    }
}

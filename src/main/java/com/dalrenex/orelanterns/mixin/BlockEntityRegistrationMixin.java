/*
 * Forces LanternEntity's class to initialize as soon as the vanilla block entity types have
 * finished their static setup.
 */
package com.dalrenex.orelanterns.mixin;

import com.dalrenex.orelanterns.LanternEntity;

import net.minecraft.world.level.block.entity.BlockEntityTypes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Loads {@code LanternEntity.TYPE} right after the vanilla block entity types are initialized. */
@Mixin(BlockEntityTypes.class)
public class BlockEntityRegistrationMixin {
    /**
     * Reading TYPE runs LanternEntity's static initializer. The toString call only turns that read
     * into a statement, and its result is discarded.
     */
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void lanterns$entity(final CallbackInfo ci) { LanternEntity.TYPE.toString(); }
}

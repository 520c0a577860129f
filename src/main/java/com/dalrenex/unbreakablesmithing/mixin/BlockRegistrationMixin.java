/*
 * Runs the block-state setup for ModBlocks and PrimitiveSmithingTable at the end of the vanilla
 * Blocks static initializer, so it happens once, right after every vanilla block field has been
 * assigned.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ModBlocks;
import com.dalrenex.unbreakablesmithing.PrimitiveSmithingTable;

import net.minecraft.world.level.block.Blocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Blocks.class)
public abstract class BlockRegistrationMixin {
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void smithingProgression$registerBlocks(CallbackInfo callback) {
        ModBlocks.initializeStates();
        PrimitiveSmithingTable.initializeStates();
    }
}

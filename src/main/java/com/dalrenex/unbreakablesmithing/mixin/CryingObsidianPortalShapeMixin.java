/*
 * Runs at the start of a static predicate in the portal shape class that takes a block state,
 * level and position. When the config flag is on, it makes crying obsidian pass; otherwise the
 * original check decides.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.SPConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.PortalShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the portal shape's frame check accept crying obsidian when enabled in
 * the config.
 */
@Mixin(PortalShape.class)
public abstract class CryingObsidianPortalShapeMixin {
    /**
     * HEAD plus cancellable lets the hook answer before the original body runs.
     */
    @Inject(method = "lambda$static$0", at = @At("HEAD"), cancellable = true)
    private static void smithingProgression$allowCryingObsidianFrame(BlockState state, BlockGetter level,
            BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // For other blocks, or with the flag off, nothing is set and the original result stands.
        if (SPConfig.b("Crying obsidian portal support")
                && state.is(Blocks.CRYING_OBSIDIAN)) {
            // Setting a return value cancels the original method, which then returns true.
            cir.setReturnValue(true);
        }
    }
}

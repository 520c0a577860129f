/*
 * Once the default block colors are built, registers one tint source for every block in
 * TierBlocks.BLOCKS, coloring each block with its tier's tint.
 */
package com.dalrenex.orelanterns.mixin;

import com.dalrenex.orelanterns.TierBlocks;

import java.util.List;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Registers each ore lantern block's tier tint with the default block colors. */
@Mixin(BlockColors.class)
public class LanternBlockColorsMixin {
    @Inject(method = "createDefault", at = @At("RETURN"))
    private static void lanterns$colors(final CallbackInfoReturnable<BlockColors> cir) {
        // The cast holds only because this source is registered for those blocks alone; each of
        // them must be an OreLanternBlock.
        BlockTintSource tint = state -> ((TierBlocks.OreLanternBlock)state.getBlock()).tier().tint();
        cir.getReturnValue().register(List.of(tint), TierBlocks.BLOCKS.toArray(Block[]::new));
    }
}

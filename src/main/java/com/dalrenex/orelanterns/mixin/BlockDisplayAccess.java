/*
 * Exposes the block display entity's block state setter as lanterns$block, so other code can set
 * which block the display shows.
 */
package com.dalrenex.orelanterns.mixin;

import net.minecraft.world.entity.Display;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Display.BlockDisplay.class)
public interface BlockDisplayAccess {
    @Invoker("setBlockState")
    void lanterns$block(BlockState state);
}

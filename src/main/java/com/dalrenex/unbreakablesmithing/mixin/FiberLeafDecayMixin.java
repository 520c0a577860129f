/*
 * Hooks the end of leaf random ticks so that decaying natural leaves can drop fiber.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.FiberActions;
import com.dalrenex.unbreakablesmithing.FiberPlants;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LeavesBlock.class)
public class FiberLeafDecayMixin {
  // Drops fiber when a non-persistent leaf block decayed during this random tick
  @Inject(method = "randomTick", at = @At("RETURN"))
  private void smithing$decay(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo callback) {
    // All four checks must hold. The leaf is not player-placed, its distance equals the decay
    // distance, and the block at its position is no longer this leaf type. The last check works
    // only at RETURN, after a decay would have removed the block. FiberPlants must also include
    // the state.
    if (!state.getValue(LeavesBlock.PERSISTENT) && state.getValue(LeavesBlock.DISTANCE) == LeavesBlock.DECAY_DISTANCE
      && level.getBlockState(pos).getBlock() != state.getBlock() && FiberPlants.includes(state)) FiberActions.drop(level, pos);
  }
}

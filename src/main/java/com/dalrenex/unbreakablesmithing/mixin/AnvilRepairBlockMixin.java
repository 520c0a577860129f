/*
 * Turns every AnvilBlock into an entity block backed by RepairStationEntity and adds
 * RepairProperties.ACTIVE to the anvil block state. Only block entities of Maintenance.TYPE get a
 * ticker, which forwards each tick to the static RepairStationEntity.tick.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.Maintenance;
import com.dalrenex.unbreakablesmithing.RepairProperties;
import com.dalrenex.unbreakablesmithing.RepairStationEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AnvilBlock.class)
public abstract class AnvilRepairBlockMixin implements EntityBlock {
  @Inject(method = "createBlockStateDefinition", at = @At("TAIL"))
  private void smithing$state(StateDefinition.Builder<Block, BlockState> builder, CallbackInfo callback) {
    // Runs at TAIL, so the property is added after the vanilla anvil properties and each anvil
    // state carries it.
    builder.add(RepairProperties.ACTIVE);
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
    return new RepairStationEntity(pos, state);
  }

  @Override
  public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level world, BlockState blockState, BlockEntityType<T> type) {
    // The cast is sound only because the type matches Maintenance.TYPE. Any other type gets null,
    // meaning no ticking.
    return type == Maintenance.TYPE ? (level, pos, state, entity) -> RepairStationEntity.tick(level, pos, state, (RepairStationEntity) entity) : null;
  }
}

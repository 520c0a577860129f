/*
 * Gives the grindstone a block entity. The ACTIVE property is added to its block state definition,
 * newBlockEntity returns a RepairStationEntity for it, and getTicker supplies a ticker that
 * forwards each tick to RepairStationEntity.tick.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.Maintenance;
import com.dalrenex.unbreakablesmithing.RepairProperties;
import com.dalrenex.unbreakablesmithing.RepairStationEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.GrindstoneBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GrindstoneBlock.class)
public abstract class GrindstoneRepairBlockMixin implements EntityBlock {
    @Inject(method = "createBlockStateDefinition", at = @At("TAIL"))
    private void smithing$state(StateDefinition.Builder<Block, BlockState> builder, CallbackInfo ci) {
        // Added at TAIL so it joins the properties the grindstone already declares; a state can
        // only carry a property present in the definition.
        builder.add(RepairProperties.ACTIVE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RepairStationEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is returned only for Maintenance.TYPE, which is what makes the cast to
        // RepairStationEntity hold. Any other type gets null, and nothing ticks.
        return type == Maintenance.TYPE ? (world, pos, blockState, entity) -> RepairStationEntity.tick(world, pos, blockState, (RepairStationEntity) entity) : null;
    }
}

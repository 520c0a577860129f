/*
 * Defines the kiln block, which holds no inventory itself. Each placed kiln gets a KilnEntity, the
 * server ticks that entity through KilnEntity.tick, and using the block opens the entity as the
 * player's menu. The block state carries one boolean, ACTIVE, which starts false.
 */
package com.dalrenex.unbreakablesmithing;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The fired clay kiln: opens its menu when used and ticks its block entity on the server; ACTIVE is
 * set by the entity while it is firing.
 */
public final class KilnBlock extends BaseEntityBlock {
    public static final MapCodec<KilnBlock> CODEC = simpleCodec(KilnBlock::new);
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public KilnBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Runs after super has built the state definition through createBlockStateDefinition, so
        // ACTIVE already exists here; kilns are placed idle.
        registerDefaultState(defaultBlockState().setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<KilnBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new KilnEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Client levels get no ticker, so firing runs only on the server; createTickerHelper also
        // yields null when the requested type is not ClayKiln.TYPE.
        return level instanceof ServerLevel ? createTickerHelper(type, ClayKiln.TYPE, KilnEntity::tick) : null;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult result) {
        // The client returns SUCCESS without opening anything, so the swing plays at once while
        // the server opens the menu. If the block entity at pos is missing or of another class,
        // nothing opens.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof KilnEntity kiln) player.openMenu(kiln);
        return InteractionResult.SUCCESS;
    }
}

/*
 * A campfire block with a drying rack on top: hits below half height act on the campfire, and hits
 * above it put rotten flesh into SmokerRackEntity slots. Besides the campfire properties, its
 * state carries CONTENTS, the four slots packed as base-3 digits, and SOUL_FIRE, which sets the
 * light level. Ticking runs only on the server, through SmokerRackEntity.tick. Ordinary placement
 * is refused, and rotation and mirroring change only the facing.
 */
package com.dalrenex.unbreakablesmithing;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SmokerRackBlock extends CampfireBlock
{
    public static final MapCodec<CampfireBlock> CODEC = simpleCodec(SmokerRackBlock::new);
    /**
     * The campfire's own horizontal facing property, which rotate and mirror turn.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    // Four slots, each a base-3 digit (empty, flesh, scrap): 3^4 - 1 = 80
    public static final IntegerProperty CONTENTS = IntegerProperty.create("contents", 0, 80);
    public static final BooleanProperty SOUL_FIRE = BooleanProperty.create("soul_fire");
    /**
     * Sizes in sixteenths of a block: a full-width base 7 high, a plate inset by one from 12 to
     * 14, and four 3 by 3 corner posts from 7 to 15.
     */
    private static final VoxelShape SHAPE = Shapes.or(Block.box(0, 0, 0, 16, 7, 16), Block.box(1, 12, 1, 15, 14, 15),
            Block.box(0, 7, 0, 3, 15, 3),
            Block.box(13, 7, 0, 16, 15, 3), Block.box(0, 7, 13, 3, 15, 16),
            Block.box(13, 7, 13, 16, 15, 16));

    public SmokerRackBlock(BlockBehaviour.Properties properties)
    {
        // Campfire constructor arguments: particles on and 1 fire damage.
        super(true, 1, properties);
        // New states start with an empty rack and normal fire.
        registerDefaultState(defaultBlockState().setValue(CONTENTS, 0).setValue(SOUL_FIRE, false));
    }

    @Override
    public MapCodec<CampfireBlock> codec()
    {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
    {
        super.createBlockStateDefinition(builder);
        builder.add(CONTENTS, SOUL_FIRE);
    }

    /**
     * Returning null makes ordinary placement of this block fail.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context)
    {
        return null;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
    {
        return SHAPE;
    }

    /**
     * Campfire contact effects apply only below 13/16 (0.8125) of the block's height, so an entity
     * resting on the plate at 14/16 is not affected.
     */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
            InsideBlockEffectApplier effects, boolean applyDeltaMovement)
    {
        if (entity.getY() < pos.getY() + 13/16D)
            super.entityInside(state, level, pos, entity, effects, applyDeltaMovement);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state)
    {
        return new SmokerRackEntity(pos, state);
    }

    /**
     * There is no ticker on the client; on the server, createTickerHelper yields null unless type
     * is SmokerRack.TYPE.
     */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type)
    {
        return level instanceof ServerLevel ? createTickerHelper(type, SmokerRack.TYPE,
                (pLevel, pPos, pState, pBlockEntity) -> SmokerRackEntity.tick(pLevel, pPos, pState, pBlockEntity)) : null;
    }

    /**
     * Hits are split by height. Below 0.5, an item goes to the campfire's handling; an empty hand
     * anywhere goes on to useWithoutItem; above 0.5, only rotten flesh is taken and other items
     * pass. Flesh hitting at 0.7 goes onto the rack, while at 0.3 it is offered to the campfire
     * instead.
     */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult result)
    {
        if (result.getLocation().y - pos.getY() < 0.5 && !stack.isEmpty())
            return super.useItemOn(stack, state, level, pos, player, hand, result);
        else if (stack.isEmpty())
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        else if (!stack.is(Items.ROTTEN_FLESH))
            return InteractionResult.PASS;
        else
        {
            // Insertion runs only on the server, which shows the full message when all four slots
            // are taken; both sides return SUCCESS.
            if (level instanceof ServerLevel && level.getBlockEntity(pos) instanceof SmokerRackEntity rack)
                if (!rack.insert(player, stack))
                    ((ServerPlayer)player).sendOverlayMessage(Component.translatable("message.smithing_progression.rack_full"));
            return InteractionResult.SUCCESS;
        }
    }

    /**
     * The lower half returns PASS, so an empty hand on the campfire part does nothing here; the
     * upper half shows the wait message.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult result)
    {
        if (result.getLocation().y - pos.getY() < 0.5)
            return InteractionResult.PASS;
        else
        {
            if (player instanceof ServerPlayer serverPlayer)
                serverPlayer.sendOverlayMessage(Component.translatable("message.smithing_progression.rack_wait"));
            return InteractionResult.SUCCESS;
        }
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation)
    {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    /**
     * Mirroring becomes the rotation that matches the current facing, and state.rotate routes back
     * to rotate above, so only FACING changes.
     */
    @Override
    protected BlockState mirror(BlockState state, Mirror mirror)
    {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}

/*
 * Turns gravel into flint and dirt into clay balls over several clicks, keeping all of its
 * progress in block state. MATERIAL (0 empty, 1 gravel, 2 dirt) and PROGRESS are the only state.
 * Both use paths go through interact, which either fills an empty sieve from the held stack or
 * advances the work through nextWorkState. When nextWorkState empties the sieve, a random count of
 * outputFor's item pops out above the block. Only the server side writes state, consumes items or
 * drops output; the client side just reports the result.
 */
package com.dalrenex.unbreakablesmithing;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SieveBlock extends Block {
    public static final MapCodec<SieveBlock> CODEC = simpleCodec(SieveBlock::new);
    /**
     * Values match materialFor: 0 is empty, 1 gravel, 2 dirt; a third fill type would need the
     * range widened.
     */
    public static final IntegerProperty MATERIAL = IntegerProperty.create("material", 0, 2);
    /**
     * Must cover every count below CLICKS_TO_SIFT, because nextWorkState resets before storing
     * CLICKS_TO_SIFT itself; raising CLICKS_TO_SIFT without widening this range would make
     * setValue reject the value.
     */
    public static final IntegerProperty PROGRESS = IntegerProperty.create("progress", 0, 4);
    public static final int CLICKS_TO_SIFT = 5;
    /**
     * Coordinates are in sixteenths of a block: a 3-high mesh slab from 10 to 13 on four 2x2
     * corner legs.
     */
    private static final VoxelShape SHAPE = Shapes.or(
            box(1, 10, 1, 15, 13, 15),
            box(1, 0, 1, 3, 10, 3), box(13, 0, 1, 15, 10, 3),
            box(1, 0, 13, 3, 10, 15), box(13, 0, 13, 15, 10, 15));

    public SieveBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(MATERIAL, 0)
                .setValue(PROGRESS, 0));
    }

    @Override
    public MapCodec<SieveBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(MATERIAL, PROGRESS);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
            BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return interact(stack, state, level, pos, player);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        return interact(ItemStack.EMPTY, state, level, pos, player);
    }

    /**
     * Any other item yields 0, which interact treats as unable to fill, so it passes.
     */
    public static int materialFor(ItemStack stack) {
        return stack.is(Items.GRAVEL) ? 1 : stack.is(Items.DIRT) ? 2 : 0;
    }

    public static Item outputFor(int material) {
        // Every value other than 1 maps to clay, including 0; interact only calls this with the
        // non-zero material that was just sifted.
        return material == 1 ? Items.FLINT : Items.CLAY_BALL;
    }

    /**
     * Example: gravel at progress 3 becomes progress 4; at progress 4 the count reaches 5, so both
     * properties reset to 0, and interact reads that reset as the finished sift. An empty sieve
     * comes back unchanged.
     */
    public static BlockState nextWorkState(BlockState state) {
        int material = state.getValue(MATERIAL);
        if (material == 0) return state;
        int progress = state.getValue(PROGRESS) + 1;
        return progress >= CLICKS_TO_SIFT
                ? state.setValue(MATERIAL, 0).setValue(PROGRESS, 0)
                : state.setValue(PROGRESS, progress);
    }

    private InteractionResult interact(ItemStack stack, BlockState state, Level level,
            BlockPos pos, Player player) {
        int material = state.getValue(MATERIAL);
        if (material == 0) {
            int fill = materialFor(stack);
            if (fill == 0) return InteractionResult.PASS;
            // The stack is consumed and the sound played only if the block write actually
            // succeeded, so a failed write costs nothing.
            if (level instanceof ServerLevel serverLevel && serverLevel.setBlockAndUpdate(pos,
                    state.setValue(MATERIAL, fill).setValue(PROGRESS, 0))) {
                stack.consume(1, player);
                serverLevel.playSound(null, pos, SoundEvents.GRAVEL_PLACE,
                        SoundSource.BLOCKS, 0.6f, 1.0f);
            }
            // Returned on both sides once a valid fill item is held, so the client shows the use
            // even though only the server changes the block.
            return InteractionResult.SUCCESS;
        }
        if (level instanceof ServerLevel serverLevel) {
            BlockState next = nextWorkState(state);
            if (serverLevel.setBlockAndUpdate(pos, next)) {
                serverLevel.playSound(null, pos, SoundEvents.GRAVEL_HIT,
                        SoundSource.BLOCKS, 0.6f, 1.1f);
                // Sieve emptied: drop up to three items of the output.
                if (next.getValue(MATERIAL) == 0) {
                    // The bound 4 gives 0 to 3, so a finished sift has a one in four chance of
                    // dropping nothing.
                    int output = serverLevel.getRandom().nextInt(4);
                    if (output > 0) popResource(serverLevel, pos.above(),
                            new ItemStack(outputFor(material), output));
                }
            }
        }
        return InteractionResult.SUCCESS;
    }
}

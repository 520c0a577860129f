/*
 * A block that turns gravel or dirt into a configured item over several clicks. Its state holds
 * the loaded MATERIAL and a PROGRESS counter. A click with an accepted input on an empty sieve
 * loads it; each later click moves the state on through nextWorkState. When the configured click
 * count is reached, the sieve empties and drops outputCount items of outputFor above itself. State
 * changes, sounds and drops happen only on the server, while both sides report SUCCESS.
 */
package com.dalrenex.unbreakablesmithing;

import com.google.gson.JsonObject;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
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
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SieveBlock extends Block {
    /**
     * 0 means empty, 1 gravel and 2 dirt, following materialFor.
     */
    public static final IntegerProperty MATERIAL = IntegerProperty.create("material", 0, 2);
    /**
     * Click counter for the current load; the range 0 to 63 bounds the values it can hold.
     */
    public static final IntegerProperty PROGRESS = IntegerProperty.create("progress", 0, 63);
    public static final int CLICKS_TO_SIFT = 5;

    /**
     * A tray spanning 1 to 15 pixels at height 10 to 13, resting on four 2x2 corner legs.
     */
    private static final VoxelShape SHAPE = Shapes.or(box(1, 10, 1, 15, 13, 15),
            box(1, 0, 1, 3, 10, 3), box(13, 0, 1, 15, 10, 3),
            box(1, 0, 13, 3, 10, 15), box(13, 0, 13, 15, 10, 15));

    public SieveBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState((BlockState) stateDefinition.any().setValue(MATERIAL, 0).setValue(PROGRESS, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(new Property[]{MATERIAL, PROGRESS});
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        return interact(stack, state, level, pos, player);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        return interact(ItemStack.EMPTY, state, level, pos, player);
    }

    public static int materialFor(ItemStack stack) {
        return stack.is(Items.GRAVEL) ? 1 : stack.is(Items.DIRT) ? 2 : 0;
    }

    /**
     * Every material other than 1 uses the dirt key. A missing key gives AIR, which interact
     * treats as an input it does not accept.
     */
    public static Item outputFor(int material) {
        JsonObject io = SPConfig.o("Sieve input and output map");
        String key = material == 1 ? "minecraft:gravel" : "minecraft:dirt";
        return io.has(key) ? ConfigValues.item(io.get(key).getAsString()) : Items.AIR;
    }

    /**
     * A single roll drives both chances. Below empty_chance gives 0; below empty_chance plus
     * bonus_chance adds 1 to the random base. With 0.1 and 0.2, a roll of 0.05 gives 0, 0.25 gives
     * base+1 and 0.5 gives base.
     */
    public static int outputCount(RandomSource random) {
        JsonObject count = SPConfig.o("Sieve output count");
        double empty = count.has("empty_chance") ? count.get("empty_chance").getAsDouble() : 0;
        double bonus = count.has("bonus_chance") ? count.get("bonus_chance").getAsDouble() : 0;
        double roll = random.nextDouble();
        if (roll < empty)
            return 0;
        int base = SPConfig.random("Sieve output count", random);
        return base + (roll < empty + bonus ? 1 : 0);
    }

    /**
     * An empty sieve is returned unchanged. Otherwise progress goes up by one, and reaching the
     * configured clicks resets both properties; with 5 clicks, progress 4 becomes 5 and the sieve
     * empties.
     */
    public static BlockState nextWorkState(BlockState state) {
        if (state.getValue(MATERIAL) == 0)
            return state;
        int progress = state.getValue(PROGRESS) + 1;
        return progress >= SPConfig.i("Sifting work clicks")
                ? state.setValue(MATERIAL, 0).setValue(PROGRESS, 0)
                : state.setValue(PROGRESS, progress);
    }

    /**
     * When the feature is off, or the item is not an accepted input, the method returns PASS so
     * the click is handled elsewhere.
     */
    private InteractionResult interact(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player) {
        if (!SPConfig.b("Sieve"))
            return InteractionResult.PASS;
        int material = state.getValue(MATERIAL);
        if (material == 0) {
            int loaded = materialFor(stack);
            if (loaded == 0 || outputFor(loaded) == Items.AIR)
                return InteractionResult.PASS;
            // The item is used up only if the block update succeeded, so a failed update costs
            // nothing.
            if (level instanceof ServerLevel server
                    && server.setBlockAndUpdate(pos, state.setValue(MATERIAL, loaded).setValue(PROGRESS, 0))) {
                stack.consume(1, player);
                server.playSound(null, pos, SoundEvents.GRAVEL_PLACE, SoundSource.BLOCKS, 0.6f, 1);
            }
            return InteractionResult.SUCCESS;
        }
        if (level instanceof ServerLevel server) {
            BlockState next = nextWorkState(state);
            if (server.setBlockAndUpdate(pos, next)) {
                server.playSound(null, pos, SoundEvents.GRAVEL_HIT, SoundSource.BLOCKS, 0.6f, 1.1f);
                // MATERIAL 0 in the new state means this click finished the load. The drop uses
                // material, read before the click, because the new state no longer holds it.
                if (next.getValue(MATERIAL) == 0) {
                    int count = outputCount(server.getRandom());
                    if (count > 0)
                        popResource(server, pos.above(), new ItemStack(outputFor(material), count));
                }
            }
        }
        return InteractionResult.SUCCESS;
    }
}

/*
 * Runs a sieve whose block state alone records which material is loaded and how many work clicks
 * it has had. A click with gravel or dirt on an empty sieve loads it. On the server, each later
 * click goes through nextWorkState, and the click that reaches the configured count empties the
 * sieve and drops the configured output above it, sized by outputCount. Every interaction is gated
 * by the "Sieve" config switch, and the counts and items come from SPConfig.
 */
package com.dalrenex.unbreakablesmithing;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SieveBlock extends Block {
    public static final MapCodec<SieveBlock> CODEC = simpleCodec(SieveBlock::new);
    /**
     * 0 means empty, 1 gravel and 2 dirt, matching the values materialFor returns.
     */
    public static final IntegerProperty MATERIAL = IntegerProperty.create("material", 0, 2);
    /**
     * Counts work clicks since loading and goes back to 0 whenever the sieve empties or is loaded
     * again.
     */
    public static final IntegerProperty PROGRESS = IntegerProperty.create("progress", 0, 63);
    public static final int CLICKS_TO_SIFT = 5;

    /**
     * Coordinates are in sixteenths of a block: a 14 by 14 tray from height 10 to 13 resting on
     * four 2 by 2 corner legs.
     */
    private static final VoxelShape SHAPE = Shapes.or(
            box(1.0, 10.0, 1.0, 15.0, 13.0, 15.0),
            box(1.0, 0.0, 1.0, 3.0, 10.0, 3.0),
            box(13.0, 0.0, 1.0, 15.0, 10.0, 3.0),
            box(1.0, 0.0, 13.0, 3.0, 10.0, 15.0),
            box(13.0, 0.0, 13.0, 15.0, 10.0, 15.0));

    public SieveBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(MATERIAL, 0).setValue(PROGRESS, 0));
    }
    @Override public MapCodec<SieveBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(MATERIAL, PROGRESS); }
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return SHAPE; }

    @Override protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return interact(stack, state, level, pos, player);
    }
    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return interact(ItemStack.EMPTY, state, level, pos, player);
    }

    /**
     * Any other stack, including EMPTY, gives 0, which interact treats as nothing loadable.
     */
    public static int materialFor(ItemStack stack) { return stack.is(Items.GRAVEL) ? 1 : stack.is(Items.DIRT) ? 2 : 0; }
    /**
     * Material 1 reads the gravel key and any other value reads the dirt key. A missing key yields
     * AIR, which makes interact refuse to load that material.
     */
    public static Item outputFor(int material) {
        JsonObject o = SPConfig.o("Sieve input and output map");
        String key = material == 1 ? "minecraft:gravel" : "minecraft:dirt";
        return o.has(key) ? ConfigValues.item(o.get(key).getAsString()) : Items.AIR;
    }
    /**
     * A single roll decides both outcomes: below empty_chance nothing drops, and from empty_chance
     * up to empty_chance plus bonus_chance one extra item is added. With empty 0.1 and bonus 0.2,
     * a roll of 0.05 gives 0, 0.25 gives base plus 1 and 0.5 gives base. Missing keys count as
     * 0.0.
     */
    public static int outputCount(RandomSource random) {
        JsonObject counts = SPConfig.o("Sieve output count");
        double empty = counts.has("empty_chance") ? counts.get("empty_chance").getAsDouble() : 0.0;
        double bonus = counts.has("bonus_chance") ? counts.get("bonus_chance").getAsDouble() : 0.0;
        double roll = random.nextDouble();
        if (roll < empty) return 0;
        int base = SPConfig.random("Sieve output count", random);
        return base + (roll < empty + bonus ? 1 : 0);
    }

    /**
     * An empty sieve comes back unchanged. With "Sifting work clicks" at 5, progress climbs from 1
     * to 4 and the fifth click resets both properties to 0, which is how interact detects a
     * finished sift.
     */
    public static BlockState nextWorkState(BlockState state) {
        if (state.getValue(MATERIAL) == 0) return state;
        int next = state.getValue(PROGRESS) + 1;
        return next >= SPConfig.i("Sifting work clicks") ? state.setValue(MATERIAL, 0).setValue(PROGRESS, 0) : state.setValue(PROGRESS, next);
    }

    /**
     * The material is read before any state change because the finishing state already holds
     * MATERIAL 0 and could no longer pick the output. On a client nothing changes, but SUCCESS is
     * still returned.
     */
    private InteractionResult interact(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player) {
        if (!SPConfig.b("Sieve")) return InteractionResult.PASS;
        int material = state.getValue(MATERIAL);
        if (material == 0) {
            int loaded = materialFor(stack);
            if (loaded == 0 || outputFor(loaded) == Items.AIR) return InteractionResult.PASS;
            if (level instanceof ServerLevel server && server.setBlockAndUpdate(pos, state.setValue(MATERIAL, loaded).setValue(PROGRESS, 0))) {
                // The item is taken only when the state write succeeded, so a failed write costs
                // the player nothing.
                stack.consume(1, player);
                server.playSound(null, pos, SoundEvents.GRAVEL_PLACE, SoundSource.BLOCKS, 0.6F, 1.0F);
            }
            return InteractionResult.SUCCESS;
        }
        // Once the sieve is loaded, any held item, gravel or dirt included, counts as a work click
        // rather than a new load.
        if (level instanceof ServerLevel server) {
            BlockState next = nextWorkState(state);
            if (server.setBlockAndUpdate(pos, next)) {
                server.playSound(null, pos, SoundEvents.GRAVEL_HIT, SoundSource.BLOCKS, 0.6F, 1.1F);
                if (next.getValue(MATERIAL) == 0) {
                    int count = outputCount(server.getRandom());
                    // The drop uses the material captured before the click, and a roll of 0 spawns
                    // nothing.
                    if (count > 0) popResource(server, pos.above(), new ItemStack(outputFor(material), count));
                }
            }
        }
        return InteractionResult.SUCCESS;
    }
}

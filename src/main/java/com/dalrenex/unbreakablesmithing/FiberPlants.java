/*
 * Answers three questions about a block state using its class, its tags and its age properties:
 * whether it is eligible as a fiber plant, whether it is grown enough, and whether it is a mature
 * crop. includes consults config lists before the built-in rules. ready checks growth, and
 * matureCrop layers a crop-type filter on top of ready. vine is shared by ready and includes and
 * is also used by drop matching elsewhere.
 */
package com.dalrenex.unbreakablesmithing;

import com.google.gson.JsonObject;

import java.util.Collections;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.DryVegetationBlock;
import net.minecraft.world.level.block.FireflyBushBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.PumpkinBlock;
import net.minecraft.world.level.block.ShortDryGrassBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.TallDryGrassBlock;
import net.minecraft.world.level.block.TallGrassBlock;
import net.minecraft.world.level.block.TwistingVinesBlock;
import net.minecraft.world.level.block.TwistingVinesPlantBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.WeepingVinesBlock;
import net.minecraft.world.level.block.WeepingVinesPlantBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

/** Shared harvest eligibility for blocks that can drop forgeable fiber. */
public final class FiberPlants {
    /**
     * Fallback tag; when built-in plant types are turned off in config it is the only non-listed
     * way a block qualifies.
     */
    public static final TagKey<Block> TAG = TagKey.create(Registries.BLOCK,
            Identifier.fromNamespaceAndPath("smithing_progression", "fiber_plants"));

    /** Whether this plant is grown enough to count: cave vines need berries, crops and other aged plants need their mature age. */
    public static boolean ready(BlockState state) {
        // Checks run in a fixed order and the first one that applies decides. Cave vines are
        // tested before vine, so a cave vine that also carries a vines tag still needs berries.
        Block block = state.getBlock();
        if (block instanceof CaveVines) return CaveVines.hasGlowBerries(state);
        if (vine(state)) return true;
        if (block instanceof CropBlock crop) return crop.isMaxAge(state);
        // Sweet berry bushes count from age 2 upward rather than only at their top age.
        if (block instanceof SweetBerryBushBlock) return state.getValue(SweetBerryBushBlock.AGE) >= 2;
        if (block instanceof StemBlock) return state.getValue(StemBlock.AGE) >= StemBlock.MAX_AGE;
        // Generic case: the first integer property named age must sit at its largest possible
        // value. For an age property with values 0 to 7, age 5 gives false and age 7 gives true.
        for (Property<?> property : state.getProperties()) {
            if (property.getName().equals("age") && property instanceof IntegerProperty age)
                return state.getValue(age).equals(Collections.max(age.getPossibleValues()));
        }
        // Plants with no age property, such as leaves or grass, are always ready.
        return true;
    }

    /**
     * Matches the vanilla vine classes plus the two common vines tags; the tag keys are built anew
     * on each call.
     */
    public static boolean vine(BlockState state) {
        return state.getBlock() instanceof VineBlock || state.getBlock() instanceof WeepingVinesBlock
                || state.getBlock() instanceof WeepingVinesPlantBlock || state.getBlock() instanceof TwistingVinesBlock
                || state.getBlock() instanceof TwistingVinesPlantBlock
                || state.is(TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "vines")))
                || state.is(TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "plants/vines")));
    }

    /** Ready plant that is a crop, berry bush, stem or cave vine. */
    public static boolean matureCrop(BlockState state) {
        // Leaves, grass and bushes can pass ready yet return false here, because the block must
        // also be a crop, berry bush, stem, crop-tagged block or cave vine.
        return ready(state)
                && (state.getBlock() instanceof CropBlock || state.getBlock() instanceof SweetBerryBushBlock
                || state.getBlock() instanceof StemBlock || state.is(BlockTags.CROPS)
                || state.getBlock() instanceof CaveVines);
    }

    /** Config exclude/include lists win; otherwise the built-in plant types or the fiber plant tag. */
    public static boolean includes(BlockState state) {
        // The registry key string, in namespace:path form, is what the config lists are matched
        // against.
        Block block = state.getBlock();
        JsonObject eligibility = SPConfig.o("Fiber plant eligibility");
        String id = BuiltInRegistries.BLOCK.getKey(block).toString();
        // Exclude is checked first, so an id present in both lists is excluded.
        if (ConfigValues.list(eligibility, "exclude", id)) return false;
        if (ConfigValues.list(eligibility, "include", id)) return true;
        // builtInPlants defaults to true; when it is false only the tag can admit a block not on
        // the include list.
        if (!ConfigValues.flag(eligibility, "builtInPlants", true)) return state.is(TAG);
        return block instanceof CaveVines
                || vine(state) || state.is(TAG)
                || state.is(BlockTags.LEAVES) || block instanceof LeavesBlock
                || state.is(BlockTags.CROPS) || block instanceof CropBlock
                || block instanceof StemBlock || block instanceof AttachedStemBlock
                || state.is(Blocks.MELON) || block instanceof PumpkinBlock
                || block instanceof BushBlock || block instanceof SweetBerryBushBlock
                || block instanceof FireflyBushBlock
                || block instanceof TallGrassBlock
                || block instanceof DryVegetationBlock
                || block instanceof ShortDryGrassBlock || block instanceof TallDryGrassBlock
                || block instanceof DoublePlantBlock;
    }
}

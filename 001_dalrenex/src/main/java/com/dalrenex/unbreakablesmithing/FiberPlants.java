/*
 * Decides whether a block state counts as a fiber plant, either by membership in a block tag or by
 * its block being one of several low-vegetation plant classes.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.DryVegetationBlock;
import net.minecraft.world.level.block.FireflyBushBlock;
import net.minecraft.world.level.block.ShortDryGrassBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.TallDryGrassBlock;
import net.minecraft.world.level.block.TallGrassBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Blocks treated as fiber plants. */
public final class FiberPlants {

    /**
     * Tag in the smithing_progression namespace; any block listed in it counts as a fiber plant
     * whatever its class, so plants can be added by data rather than by code.
     */
    public static final TagKey<Block> TAG = TagKey.create(Registries.BLOCK,
            Identifier.fromNamespaceAndPath("smithing_progression", "fiber_plants"));

    public static boolean includes(BlockState state) {
        Block block = state.getBlock();
        // Any single match is enough, and the tag is checked first. A double plant outside the
        // replaceable-by-trees tag still counts if the fiber tag lists it.
        return state.is(TAG)
                || block instanceof BushBlock
                || block instanceof SweetBerryBushBlock
                || block instanceof FireflyBushBlock
                || block instanceof TallGrassBlock
                || block instanceof DryVegetationBlock
                || block instanceof ShortDryGrassBlock
                || block instanceof TallDryGrassBlock
                // Double plants count only when trees may replace them.
                || block instanceof DoublePlantBlock && state.is(BlockTags.REPLACEABLE_BY_TREES);
    }
}

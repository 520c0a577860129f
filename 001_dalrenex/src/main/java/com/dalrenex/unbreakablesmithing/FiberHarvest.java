package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Tracks whether a fiber plant harvest dropped the plant's own item. */
public final class FiberHarvest {

    /** State for one plant harvest. */
    public static final class Harvest {

        /**
         * Only drops in this level count for the harvest.
         */
        final Level level;
        final BlockPos pos;
        final BlockState plant;
        boolean recovered;

        Harvest(Level level, BlockPos pos, BlockState plant) {
            this.level = level;
            // The position is copied as immutable, because a mutable position could shift while
            // the harvest is active.
            this.pos = pos.immutable();
            this.plant = plant;
        }

        /** True once the plant's item was dropped at the harvested position. */
        public boolean recovered() {
            return recovered;
        }
    }

    /**
     * Per thread, so a harvest running on one thread does not see drops from another.
     */
    private static final ThreadLocal<Harvest> ACTIVE = new ThreadLocal<>();

    /**
     * Replaces any harvest already active on this thread.
     */
    public static Harvest begin(Level level, BlockPos pos, BlockState plant) {
        Harvest harvest = new Harvest(level, pos, plant);
        ACTIVE.set(harvest);
        return harvest;
    }

    /**
     * Clears only when this harvest is still the active one, so ending an older harvest leaves a
     * newer one in place.
     */
    public static void end(Harvest harvest) {
        if (ACTIVE.get() == harvest) {
            ACTIVE.remove();
        }
    }

    public static void dropped(Level level, BlockPos pos, ItemStack stack) {
        Harvest harvest = ACTIVE.get();
        if (harvest == null || harvest.level != level || stack.isEmpty()) {
            return;
        }
        // Only drops in the harvested column, at most one block above or below, count.
        if (pos.getX() != harvest.pos.getX() || pos.getZ() != harvest.pos.getZ()
                || Math.abs(pos.getY() - harvest.pos.getY()) > 1) {
            return;
        }
        Block plant = harvest.plant.getBlock();
        // Matches either the plant's own item or any block item that places the plant's block.
        if (plant.asItem() != Items.AIR && stack.is(plant.asItem())
                || stack.getItem() instanceof BlockItem item && item.getBlock() == plant) {
            harvest.recovered = true;
        }
    }

    private FiberHarvest() {
    }
}

/*
 * Tracks, per thread, which plant break is producing drops, so drop handling can tell whether the
 * plant's own item came out. A caller opens a context with begin and may query it through current,
 * matches or sameLevel while the break runs. Each drop is reported through dropped, which can set
 * the context's recovered flag. The caller then closes the context with end, passing the object
 * begin returned.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Short-lived context marking that world drops come from a plant block being broken at a known
 * position. Contexts nest per thread: ending one restores the context that was active before it.
 */
public final class FiberHarvest {
    /**
     * One stack frame: previous links to whatever context was active on this thread when this one
     * was built, and recovered starts false until dropped sees the plant come back.
     */
    public static final class Harvest {
        final Level level;
        final BlockPos pos;
        final BlockState plant;
        final Harvest previous;
        public final Player player;
        public final ItemStack tool;
        boolean recovered;
        Harvest(Level level, BlockPos pos, BlockState plant, Player player, ItemStack tool) {
            // The position is made immutable so a mutable position later changed by the caller
            // cannot move the recorded spot; previous is read before begin overwrites the
            // thread-local, which is what makes nesting work.
            this.level = level; this.pos = pos.immutable(); this.plant = plant; previous = ACTIVE.get(); this.player = player; this.tool = tool;
        }
        public boolean recovered() { return recovered; }
    }

    private static final ThreadLocal<Harvest> ACTIVE = new ThreadLocal<>();

    public static boolean active() { return ACTIVE.get() != null; }
    public static Harvest begin(Level level, BlockPos pos, BlockState plant) { return begin(level, pos, plant, null, ItemStack.EMPTY); }
    /**
     * Nothing is checked here; each begin needs a matching end with the returned context, or the
     * context stays active on this thread and later drops are judged against it.
     */
    public static Harvest begin(Level level, BlockPos pos, BlockState plant, Player player, ItemStack tool) {
        Harvest context = new Harvest(level, pos, plant, player, tool);
        ACTIVE.set(context);
        return context;
    }
    public static Harvest current() { return ACTIVE.get(); }
    /**
     * Level is compared by identity and the plant by block only, not full state, so a crop at a
     * different age at the same position still matches.
     */
    public static boolean matches(Level level, BlockPos pos, BlockState plant) {
        Harvest harvest = ACTIVE.get();
        return harvest != null && harvest.level == level && harvest.pos.equals(pos) && harvest.plant.getBlock() == plant.getBlock();
    }
    public static boolean sameLevel(Harvest harvest, Level level) { return harvest != null && harvest.level == level; }
    /**
     * Only the innermost context can be ended; ending an outer one out of order changes nothing.
     * When no outer context exists the thread-local is removed rather than set to null.
     */
    public static void end(Harvest harvest) {
        if (ACTIVE.get() == harvest) {
            if (harvest.previous == null) {
                ACTIVE.remove();
            } else {
                ACTIVE.set(harvest.previous);
            }
        }
    }

    /** Marks the active harvest as recovered if a drop in its column (within one block vertically) is the plant itself. */
    public static void dropped(Level level, BlockPos pos, ItemStack stack) {
        Harvest harvest = ACTIVE.get();
        if (harvest == null || harvest.level != level || stack.isEmpty()) return;
        // Column check example: for a harvest at y 64, a drop at the same x and z with y 63, 64 or
        // 65 passes, while y 66 is ignored.
        if (pos.getX() != harvest.pos.getX() || pos.getZ() != harvest.pos.getZ() || Math.abs(pos.getY() - harvest.pos.getY()) > 1) return;
        Block plantBlock = harvest.plant.getBlock();
        boolean sameItem = plantBlock.asItem() != Items.AIR && stack.is(plantBlock.asItem());
        // Any vine item counts when the harvested plant is a vine, so a drop of one vine block
        // kind recovers another vine kind.
        boolean sameBlock = stack.getItem() instanceof BlockItem bi
                && (bi.getBlock() == plantBlock
                || (FiberPlants.vine(harvest.plant) && FiberPlants.vine(bi.getBlock().defaultBlockState())));
        if (sameItem || sameBlock) harvest.recovered = true;
    }

    private FiberHarvest() {}
}

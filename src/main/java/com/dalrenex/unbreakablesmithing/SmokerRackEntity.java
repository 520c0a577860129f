/*
 * Extends a campfire block entity with a four-slot smoking rack kept beside the campfire's own
 * cooking slots. On each server tick the inherited campfire cooking or cooldown runs depending on
 * heated. Then every rack slot holding the configured input gains one progress tick and, on
 * reaching the configured smoking time, pops the configured output upward. rackItems and progress
 * are parallel per-slot arrays, mirrored into the block's CONTENTS state by update and pushed to
 * clients periodically by syncCooking. simulateElapsedTicks applies many ticks at once, and both
 * arrays are saved and loaded with the campfire data.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class SmokerRackEntity extends CampfireBlockEntity {
    /**
     * One single item per slot, indexed 0 to 3 like progress.
     */
    private NonNullList<ItemStack> rackItems = NonNullList.withSize(4, ItemStack.EMPTY);
    private final int[] progress = new int[4];
    private boolean sharedFire;
    /**
     * Counts calls to syncCooking since the last client update.
     */
    private int cookingSyncTicks;
    /** When set, removal skips the campfire's own removal side effects. */
    public boolean preserveCampfire;

    @Override public BlockEntityType<?> getType() { return SmokerRack.TYPE; }
    /** Keeps Lithium from putting this block entity to sleep. */
    public boolean lithium$startSleeping() { return false; }
    /**
     * Sets a flag that is saved and loaded with this entity and marks it for saving.
     */
    public void markSharedFire() { sharedFire = true; setChanged(); }

    public SmokerRackEntity(BlockPos p, BlockState s) { super(p, s); }
    /**
     * Sends the full saved data, so clients receive rack items and progress as well as the
     * campfire slots.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }

    /**
     * Returns a copy, so callers cannot change rack contents through it. The slot must be 0 to 3.
     */
    public ItemStack item(int slot) { return rackItems.get(slot).copy(); }
    public int progress(int slot) { return progress[slot]; }

    /**
     * Places a fresh count-1 stack of the held item's type into the first empty slot and restarts
     * its progress. It takes one from the held stack unless the player is in creative mode, and
     * returns false when the rack is disabled, the item is not the configured input or all four
     * slots are full.
     */
    public boolean insert(Player player, ItemStack held) {
        if (!SPConfig.b("Smoker Rack") || !held.is(ConfigValues.item(SPConfig.o("Rack smoking recipe").get("input").getAsString()))) return false;
        for (int i = 0; i < 4; i++) {
            if (rackItems.get(i).isEmpty()) {
                rackItems.set(i, new ItemStack(held.getItem()));
                progress[i] = 0;
                if (!player.isCreative()) held.shrink(1);
                update();
                return true;
            }
        }
        return false;
    }

    /**
     * True only while the block at pos is this rack, lit and not waterlogged.
     */
    public static boolean heated(Level level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        return s.is(SmokerRack.BLOCK) && s.getValue(CampfireBlock.LIT) && !s.getValue(CampfireBlock.WATERLOGGED);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, SmokerRackEntity rack) {
        if (!(level instanceof ServerLevel server) || !SPConfig.b("Smoker Rack")) return;
        // FIRE_RECIPES drives the inherited campfire slots, separately from the rack's own smoking
        // below.
        if (heated(level, pos)) CampfireBlockEntity.cookTick(server, pos, state, rack, FIRE_RECIPES);
        else CampfireBlockEntity.cooldownTick(level, pos, state, rack);
        if (!heated(level, pos)) {
            rack.syncCooking(false);
            return;
        }
        boolean changed = false;
        for (int i = 0; i < 4; i++) {
            if (!rack.rackItems.get(i).is(ConfigValues.item(SPConfig.o("Rack smoking recipe").get("input").getAsString()))) continue;
            rack.progress[i]++;
            changed = true;
            // When spawning fails, progress is held at one tick short of the time, so the next
            // tick retries the output without losing the item.
            if (rack.progress[i] >= SPConfig.i("Rotten flesh smoking time")) {
                ItemEntity output = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 1.125, pos.getZ() + 0.5, new ItemStack(ConfigValues.item(SPConfig.o("Rack smoking recipe").get("output").getAsString()), SPConfig.number("Rack smoking recipe", "count", 1)));
                output.setDeltaMovement(0, 0.15, 0);
                output.setDefaultPickUpDelay();
                if (server.addFreshEntity(output)) {
                    rack.rackItems.set(i, ItemStack.EMPTY);
                    rack.progress[i] = 0;
                    rack.update();
                } else rack.progress[i] = SPConfig.i("Rotten flesh smoking time") - 1;
            }
        }
        if (changed) rack.setChanged();
        rack.syncCooking(changed);
    }

    /**
     * Catches a rack up by a number of elapsed ticks. Each slot advances only as far as it needs
     * to finish: with a duration of 600, progress 550 and 100 ticks, the step is 50 and the slot
     * finishes, so each slot yields at most one output per call. The step never exceeds duration
     * minus progress, so the int cast cannot overflow. Returns whether any slot advanced.
     */
    public boolean simulateElapsedTicks(long ticks) {
        if (!(level instanceof ServerLevel server) || ticks <= 0 || !SPConfig.b("Smoker Rack") || !heated(level, worldPosition)) return false;
        boolean changed = false;
        int duration = SPConfig.i("Rotten flesh smoking time");
        for (int i = 0; i < 4; i++) {
            if (!rackItems.get(i).is(ConfigValues.item(SPConfig.o("Rack smoking recipe").get("input").getAsString()))) continue;
            long step = Math.min(ticks, Math.max(0, duration - progress[i]));
            progress[i] += (int) step;
            changed |= step > 0;
            if (progress[i] >= duration) {
                ItemEntity output = new ItemEntity(level, worldPosition.getX() + 0.5, worldPosition.getY() + 1.125, worldPosition.getZ() + 0.5, new ItemStack(ConfigValues.item(SPConfig.o("Rack smoking recipe").get("output").getAsString()), SPConfig.number("Rack smoking recipe", "count", 1)));
                output.setDeltaMovement(0, 0.15, 0);
                output.setDefaultPickUpDelay();
                if (server.addFreshEntity(output)) {
                    rackItems.set(i, ItemStack.EMPTY);
                    progress[i] = 0;
                    update();
                } else progress[i] = duration - 1;
            }
        }
        if (changed) { setChanged(); BlockState state = getBlockState(); level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS); }
        return changed;
    }

    /**
     * While the rack is smoking or the campfire slots hold items, clients are updated once every
     * 20 calls, about once a second since tick calls this once per game tick. When idle, the
     * counter resets instead.
     */
    private void syncCooking(boolean smoking) {
        if (!smoking && getItems().stream().allMatch(ItemStack::isEmpty)) {
            cookingSyncTicks = 0;
            return;
        }
        if (++cookingSyncTicks < 20) return;
        cookingSyncTicks = 0;
        BlockState state = getBlockState();
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
    }

    /**
     * Encodes the four slots as base-3 digits, with slot 0 lowest: empty is 0, a leather scrap 2
     * and anything else 1. For example, input in slot 0 and a leather scrap in slot 2 gives 1 + 2
     * × 9 = 19. The block state is written only when the code changes.
     */
    private void update() {
        setChanged();
        if (level == null) return;
        int code = 0;
        int place = 1;
        for (ItemStack item : rackItems) {
            code += place * (item.isEmpty() ? 0 : item.is(SmokerRack.LEATHER_SCRAP) ? 2 : 1);
            place *= 3;
        }
        BlockState s = getBlockState();
        if (s.getValue(SmokerRackBlock.CONTENTS) != code) level.setBlockAndUpdate(worldPosition, s.setValue(SmokerRackBlock.CONTENTS, code));
    }

    @Override public void preRemoveSideEffects(BlockPos p, BlockState s) {
        // Slots are cleared after dropping, so a repeated call drops nothing more.
        if (level instanceof ServerLevel) for (int i = 0; i < 4; i++) { Block.popResource(level, worldPosition, rackItems.get(i)); rackItems.set(i, ItemStack.EMPTY); }
        if (!preserveCampfire) super.preRemoveSideEffects(p, s);
    }
    @Override protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        ContainerHelper.saveAllItems(out.child("Rack"), rackItems);
        out.putBoolean("SharedCampfire", sharedFire);
        for (int i = 0; i < 4; i++) out.putInt("Smoking" + i, progress[i]);
    }
    @Override protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        sharedFire = in.getBooleanOr("SharedCampfire", false);
        // A fresh list means any slot absent from the saved data stays empty instead of keeping
        // old contents.
        rackItems = NonNullList.withSize(4, ItemStack.EMPTY);
        in.child("Rack").ifPresent(data -> ContainerHelper.loadAllItems(data, rackItems));
        for (int i = 0; i < 4; i++) {
            ItemStack item = rackItems.get(i);
            if (!item.isEmpty()) item.setCount(1);
            // Progress is restored only for rotten flesh and is clamped to at most one tick short
            // of the smoking time. Any other item starts again at 0.
            progress[i] = rackItems.get(i).is(Items.ROTTEN_FLESH) ? Math.clamp(in.getIntOr("Smoking" + i, 0), 0, SPConfig.i("Rotten flesh smoking time") - 1) : 0;
        }
    }

    private static final RecipeManager.CachedCheck<SingleRecipeInput, CampfireCookingRecipe> FIRE_RECIPES = RecipeManager.createCheck(RecipeType.CAMPFIRE_COOKING);
}

/*
 * Stores one item stack for a repair block along with the UUID of the player who inserted it, a
 * wheel repair percent and an active flag. Dressing raises the percent, and successful repairs (or
 * idle time) lower it back toward the configured baseline. Every state change ends in sync, which
 * marks the entity dirty and pushes its full saved data to clients. markActive must be called
 * again within three ticks to keep the ACTIVE block state on, because the server tick clears it
 * once that time passes. On the client, the tick only animates the wheel angle.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class RepairStationEntity extends BlockEntity implements RepairStorage {
    private NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);
    private String owner = "";
    private long activeUntil;
    public float angle;
    public float speed;
    /**
     * Starts at the configured baseline; percent turns a fraction into whole percent, so 0.125
     * becomes 13.
     */
    private int repairPercent = SPConfig.percent("Grindstone base repair rate");
    private int repairUses;
    private long lastDecay;
    /**
     * Never reports less than the current baseline, so if the stored value is 5 and the baseline
     * is now configured as 8, the result is 8.
     */
    public int repairPercent() { return Math.max(SPConfig.percent("Grindstone base repair rate"), repairPercent); }
    /**
     * Adds one buff step capped at max and resets the decay counter; for example, 10 plus a step
     * of 3 with max 12 gives 12, and any later call returns early.
     */
    public void dress(int max) {
        if (repairPercent >= max) return;
        repairPercent = Math.min(max, repairPercent + SPConfig.percent("Buff gained per dressing cycle"));
        repairUses = 0;
        sync();
    }
    /**
     * Decay only happens above the baseline: every N counted repairs lower the percent by the
     * decay amount, never below the baseline, so with N=4 and decay 2 the fourth repair takes 12
     * down to 10.
     */
    public void successfulRepair() {
        int baseline = SPConfig.percent("Grindstone base repair rate");
        if (repairPercent <= baseline) return;
        repairUses++;
        if (repairUses >= SPConfig.i("Successful repairs per decay point")) {
            repairUses = 0;
            repairPercent = Math.max(baseline, repairPercent - SPConfig.percent("Decay amount"));
        }
        sync();
    }

    public RepairStationEntity(BlockPos pos, BlockState state) { super(Maintenance.TYPE, pos, state); }

    @Override public ItemStack armor() { return items.get(0); }
    /**
     * Passes when the ownership setting is off, when the slot has no recorded owner, or when the
     * player's UUID string matches.
     */
    @Override public boolean ownedBy(Player player) { return !SPConfig.b("Stored anvil equipment ownership") || owner.isEmpty() || owner.equals(player.getUUID().toString()); }
    @Override public void insert(Player player, ItemStack stack) {
        // Callers must check that the slot is empty first, because an occupied slot throws instead
        // of swapping the item.
        if (!items.get(0).isEmpty()) throw new IllegalStateException("Occupied Anvil");
        items.set(0, stack); owner = player.getUUID().toString(); sync();
    }
    @Override public void returnArmor(Player player) {
        ItemStack stack = items.get(0);
        items.set(0, ItemStack.EMPTY); owner = "";
        // The slot is cleared before the hand-off, and a stack the inventory rejects is dropped
        // one block above the station.
        if (!player.getInventory().add(stack)) Block.popResource(level, worldPosition.above(), stack);
        sync();
    }
    @Override public void markActive() {
        // Needs repeated calls, because activity lasts only three ticks past the current game
        // time; the block state is written only when it changes.
        activeUntil = level.getGameTime() + 3;
        if (!getBlockState().getValue(Maintenance.ACTIVE)) level.setBlockAndUpdate(worldPosition, getBlockState().setValue(Maintenance.ACTIVE, true));
    }
    public static void tick(Level level, BlockPos pos, BlockState state, RepairStationEntity be) {
        boolean active = state.getValue(Maintenance.ACTIVE);
        // Server-only idle decay, which runs every N times the cycle length. Calling
        // successfulRepair N times advances the counter through exactly one decay point and leaves
        // it where it started, or stops early at the baseline.
        if (!level.isClientSide() && SPConfig.b("Idle decay") && !active && level.getGameTime() - be.lastDecay >= SPConfig.i("Successful repairs per decay point") * SPConfig.i("Grindstone cycle")) {
            be.lastDecay = level.getGameTime();
            for (int i = SPConfig.i("Successful repairs per decay point"); i > 0; i--) be.successfulRepair();
        }
        // The client spins the wheel up by 2 per tick to a limit of 18 while active, and down by 1
        // to 0 when idle, with the angle wrapping at 360.
        if (level.isClientSide()) { be.speed = active ? Math.min(18, be.speed + 2) : Math.max(0, be.speed - 1); be.angle = (be.angle + be.speed) % 360; }
        else if (active && level.getGameTime() > be.activeUntil) level.setBlockAndUpdate(pos, state.setValue(Maintenance.ACTIVE, false));
    }

    @Override public void sync() { setChanged(); if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS); }
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    /**
     * Uses the full save data, so clients receive the item, owner, percent and use count.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
    @Override protected void saveAdditional(ValueOutput output) { super.saveAdditional(output); ContainerHelper.saveAllItems(output, items); output.putString("RepairOwner", owner); output.putInt("WheelRepairPercent", repairPercent); output.putInt("WheelRepairUses", repairUses); }
    /**
     * Starts with a fresh list so that a tag with no items empties the slot. The percent is
     * clamped to 1–25 and the use count to below N.
     */
    @Override protected void loadAdditional(ValueInput input) { super.loadAdditional(input); items = NonNullList.withSize(1, ItemStack.EMPTY); ContainerHelper.loadAllItems(input, items); owner = input.getStringOr("RepairOwner", ""); repairPercent = Math.clamp(input.getIntOr("WheelRepairPercent", SPConfig.percent("Grindstone base repair rate")), 1, 25); repairUses = Math.clamp(input.getIntOr("WheelRepairUses", 0), 0, SPConfig.i("Successful repairs per decay point") - 1); }
    /**
     * On the server, drops the stored stack at the block position and empties the slot before the
     * base removal logic runs.
     */
    @Override public void preRemoveSideEffects(BlockPos pos, BlockState state) { if (level != null && !level.isClientSide()) { Block.popResource(level, pos, items.get(0)); items.set(0, ItemStack.EMPTY); } super.preRemoveSideEffects(pos, state); }
}

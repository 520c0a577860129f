/*
 * Keeps four rotten-flesh slots on a smoker rack alongside the campfire's own cooking, and turns
 * each piece into leather scrap after SmokerRack.SMOKING_TICKS heated server ticks. The server
 * ticker first checks whether the rack stands on a plain campfire. If so, it rebuilds itself in
 * the campfire's place, taking the campfire's items with it. Otherwise it runs the vanilla
 * campfire cook or cooldown step and then advances the rack slots. Rack contents are mirrored into
 * the block's CONTENTS property by update(), while saving writes rack data beside the campfire
 * data and loading repairs out-of-range values.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.Optional;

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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class SmokerRackEntity extends CampfireBlockEntity
{
    /**
     * Rack slots, kept apart from the campfire slots that getItems() returns; each holds at most
     * one item, either rotten flesh or leather scrap.
     */
    private NonNullList<ItemStack> rackItems = NonNullList.withSize(4, ItemStack.EMPTY);
    /**
     * Heated ticks per slot; only flesh slots count up, and a slot returns to 0 when its scrap
     * spawns or new flesh goes in.
     */
    private final int[] progress = new int[4];
    /**
     * Set once the rack has merged onto a campfire, so the merged rack never tries to merge with
     * another campfire below it.
     */
    private boolean sharedFire;
    /**
     * Counts syncCooking calls between client updates; 20 calls give one block update.
     */
    private int cookingSyncTicks;
    /**
     * When true, removal drops only the rack slots and skips the campfire's own removal handling.
     */
    public boolean preserveCampfire;
    /**
     * Cached campfire-cooking recipe lookup passed to the vanilla cook step.
     */
    private static final RecipeManager.CachedCheck<SingleRecipeInput, CampfireCookingRecipe> FIRE_RECIPES = RecipeManager.createCheck(RecipeType.CAMPFIRE_COOKING);

    @Override
    public BlockEntityType<?> getType()
    {
        return SmokerRack.TYPE;
    }

    public boolean lithium$startSleeping()
    {
        return false;
    }

    /**
     * Stored in the saved data, so the flag survives a reload.
     */
    public void markSharedFire()
    {
        sharedFire = true;
        setChanged();
    }

    public SmokerRackEntity(BlockPos pos, BlockState state)
    {
        super(pos, state);
    }

    /**
     * Sends the full saved data, rack slots and progress included, to clients.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider)
    {
        return saveWithoutMetadata(provider);
    }

    /**
     * Returns a copy, so changes the caller makes do not reach the slot; an index outside 0..3
     * throws.
     */
    public ItemStack item(int slot)
    {
        return rackItems.get(slot).copy();
    }

    public int progress(int slot)
    {
        return progress[slot];
    }

    /**
     * Puts one flesh into the first empty slot; with slots 0 and 1 full it lands in slot 2.
     * Returns false for any other item or when all four slots are full, and takes one from the
     * stack unless the player is in creative mode.
     */
    public boolean insert(Player player, ItemStack stack)
    {
        if (!stack.is(Items.ROTTEN_FLESH))
            return false;
        for (int i = 0;i < 4;++i)
            if (rackItems.get(i).isEmpty())
            {
                rackItems.set(i, new ItemStack(Items.ROTTEN_FLESH));
                progress[i] = 0;
                if (!player.isCreative())
                    stack.shrink(1);
                update();
                return true;
            }
        return false;
    }

    /**
     * True only for a lit, dry smoker rack at pos; a plain campfire or a waterlogged rack does not
     * count.
     */
    public static boolean heated(Level level, BlockPos pos)
    {
        BlockState state = level.getBlockState(pos);
        return state.is(SmokerRack.BLOCK) && state.getValue(CampfireBlock.LIT) && !state.getValue(CampfireBlock.WATERLOGGED);
    }

    /**
     * Runs only on a server level; the merge check comes first and ends the tick when it fires.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, SmokerRackEntity self)
    {
        if (level instanceof ServerLevel s)
        {
            BlockState below = level.getBlockState(pos.below());
            // A rack standing on a campfire merges into it, taking over the campfire's contents
            if (!self.sharedFire && below.getBlock() instanceof CampfireBlock && !below.is(SmokerRack.BLOCK))
            {
                // Snapshot taken before the slots are emptied, so the rack's items and progress
                // travel in this tag.
                CompoundTag rack = self.saveWithFullMetadata(s.registryAccess());
                // The merged state copies facing, lit, waterlogged and signal fire from the
                // campfire, and sets soul fire when it is a soul campfire.
                BlockState combined = state.setValue(CampfireBlock.FACING, below.getValue(CampfireBlock.FACING))
                        .setValue(CampfireBlock.LIT, below.getValue(CampfireBlock.LIT))
                        .setValue(CampfireBlock.WATERLOGGED, below.getValue(CampfireBlock.WATERLOGGED))
                        .setValue(CampfireBlock.SIGNAL_FIRE, below.getValue(CampfireBlock.SIGNAL_FIRE))
                        .setValue(SmokerRackBlock.SOUL_FIRE, below.is(Blocks.SOUL_CAMPFIRE));
                if (level.getBlockEntity(pos.below()) instanceof CampfireBlockEntity campfire)
                {
                    CompoundTag fire = campfire.saveWithFullMetadata(s.registryAccess());
                    // Only the campfire's item and cook-time lists are copied over, so the rack's
                    // own entries still come from its snapshot.
                    for (String key : new String[] {"Items", "CookingTimes", "CookingTotalTimes"})
                        if (fire.contains(key))
                            rack.put(key, fire.get(key).copy());
                    // Emptied so that replacing the campfire block does not drop items that now
                    // live in the tag.
                    campfire.clearContent();
                }
                // Emptied for the same reason: removing this block runs preRemoveSideEffects,
                // which pops every rack slot.
                self.rackItems = NonNullList.withSize(4, ItemStack.EMPTY);
                level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                level.setBlockAndUpdate(pos.below(), combined);
                // The new entity is built from the combined tag at the campfire's position; the
                // old one returns at once since its block is gone.
                if (BlockEntity.loadStatic(pos.below(), combined, rack, s.registryAccess()) instanceof SmokerRackEntity merged)
                {
                    merged.markSharedFire();
                    merged.setLevel(level);
                    level.setBlockEntity(merged);
                }
                return;
            }
            // The campfire slots cook while heated and cool down otherwise.
            if (heated(level, pos))
                CampfireBlockEntity.cookTick(s, pos, state, self, FIRE_RECIPES);
            else
                CampfireBlockEntity.cooldownTick(level, pos, state, self);
            // Rack slots advance only while heated; a cold rack holds its progress.
            if (!heated(level, pos))
            {
                self.syncCooking(false);
                return;
            }
            boolean changed = false;
            for (int i = 0; i < 4; ++i)
            {
                if (self.rackItems.get(i).is(Items.ROTTEN_FLESH))
                {
                    ++self.progress[i];
                    changed = true;
                    // With SMOKING_TICKS at 6000, flesh on a constantly heated rack becomes scrap
                    // on its 6000th tick.
                    if (self.progress[i] >= SmokerRack.SMOKING_TICKS)
                    {
                        // The scrap spawns centred on the block one eighth above its top, rising
                        // at 0.15 blocks per tick.
                        ItemEntity scrap = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 9/8D, pos.getZ() + 0.5,
                                new ItemStack(SmokerRack.LEATHER_SCRAP));
                        scrap.setDeltaMovement(0, 0.15, 0);
                        scrap.setDefaultPickUpDelay();
                        if (s.addFreshEntity(scrap))
                        {
                            self.rackItems.set(i, ItemStack.EMPTY);
                            self.progress[i] = 0;
                            self.update();
                        }
                        else
                            self.progress[i] = SmokerRack.SMOKING_TICKS - 1;
                    }
                }
            }
            if (changed)
                self.setChanged();
            // Reached every heated tick; changed is true whenever any slot holds flesh.
            self.syncCooking(changed);
        }
    }

    /**
     * With nothing changed and every campfire slot empty, the counter resets and nothing is sent.
     * Otherwise every 20th call sends the block to clients: calls 1 to 19 do nothing, and call 20
     * sends and resets.
     */
    private void syncCooking(boolean changed)
    {
        if (!changed && getItems().stream().allMatch(ItemStack::isEmpty))
            cookingSyncTicks = 0;
        else if (++cookingSyncTicks >= 20)
        {
            cookingSyncTicks = 0;
            BlockState state = getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Marks the entity for saving and, once it is in a world, writes the slots into CONTENTS as a
     * base-3 number with slot 0 as the lowest digit. Flesh in slots 0 and 3 gives 1 + 27 = 28, and
     * scrap alone in slot 1 gives 2·3 = 6. The state is set only when the value differs.
     */
    private void update()
    {
        setChanged();
        if (level != null)
        {
            // Each slot is a base-3 digit: 0 empty, 1 flesh, 2 scrap
            int value = 0;
            int factor = 1;
            for (ItemStack stack : rackItems)
            {
                value += factor * (stack.isEmpty() ? 0 : (stack.is(SmokerRack.LEATHER_SCRAP) ? 2 : 1));
                factor *= 3;
            }
            BlockState state = getBlockState();
            if (state.getValue(SmokerRackBlock.CONTENTS) != value)
                level.setBlockAndUpdate(worldPosition, state.setValue(SmokerRackBlock.CONTENTS, value));
        }
    }

    /**
     * On the server every rack slot is popped at the block and emptied; the campfire's removal
     * handling then runs unless preserveCampfire is set.
     */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state)
    {
        if (level instanceof ServerLevel)
            for (int i = 0;i < 4;++i)
            {
                Block.popResource(level, worldPosition, rackItems.get(i));
                rackItems.set(i, ItemStack.EMPTY);
            }
        if (!preserveCampfire)
            super.preRemoveSideEffects(pos, state);
    }

    /**
     * Rack slots go in a "Rack" child beside the campfire data the superclass writes, with
     * progress stored as Smoking0 to Smoking3.
     */
    @Override
    protected void saveAdditional(ValueOutput output)
    {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output.child("Rack"), rackItems);
        output.putBoolean("SharedCampfire", sharedFire);
        for (int i = 0;i < 4;++i)
            output.putInt("Smoking" + i, progress[i]);
    }

    /**
     * Reads the campfire data, then rebuilds the rack from a fresh list so no earlier slots carry
     * over.
     */
    @Override
    protected void loadAdditional(ValueInput input)
    {
        super.loadAdditional(input);
        sharedFire = input.getBooleanOr("SharedCampfire", false);
        rackItems = NonNullList.withSize(4, ItemStack.EMPTY);
        Optional<ValueInput> rack = input.child("Rack");
        // Without a "Rack" child, the campfire slots are cleared and the rack is read from the
        // top-level item list instead.
        if (rack.isEmpty())
            clearContent();
        ContainerHelper.loadAllItems(rack.orElse(input), rackItems);
        for (int i = 0;i < 4;++i)
        {
            ItemStack stack = rackItems.get(i);
            // Any other item is removed from its slot, and kept stacks are cut to one.
            if (!stack.isEmpty() && !stack.is(Items.ROTTEN_FLESH) && !stack.is(SmokerRack.LEATHER_SCRAP))
                rackItems.set(i, ItemStack.EMPTY);
            else if (!stack.isEmpty())
                stack.setCount(1);
            // Progress counts only for flesh and is clamped to 0..5999, so a stored 9000 becomes
            // 5999 and that flesh finishes on the next heated tick.
            progress[i] = rackItems.get(i).is(Items.ROTTEN_FLESH)
                    ? Math.clamp(input.getIntOr("Smoking" + i, 0), 0, SmokerRack.SMOKING_TICKS - 1) : 0;
        }
    }
}

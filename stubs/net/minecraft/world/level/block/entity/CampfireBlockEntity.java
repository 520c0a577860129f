// Stand-in for Minecraft's CampfireBlockEntity: four cooking slots, each with progress towards its recipe's
// cooking time; cooked items pop out on the server tick. It is The Block Keeps Ticking's TickingAccessor, as that mod's mixin makes it.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import java.util.Optional;

import magicjinn.theblockkeepsticking.util.TickingAccessor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Clearable;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class CampfireBlockEntity extends BlockEntity implements Clearable, TickingAccessor {
    private final NonNullList<ItemStack> items = NonNullList.withSize(4, ItemStack.EMPTY);
    private final int[] cookingProgress = new int[4];
    private final int[] cookingTime = new int[4];

    public CampfireBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityTypes.CAMPFIRE, pos, state); }

    public static void cookTick(ServerLevel level, BlockPos pos, BlockState state, CampfireBlockEntity campfire, RecipeManager.CachedCheck<SingleRecipeInput, CampfireCookingRecipe> check) {
        boolean changed = false;
        for (int i = 0; i < campfire.items.size(); i++) {
            ItemStack stack = campfire.items.get(i);
            if (stack.isEmpty()) continue;
            changed = true;
            if (++campfire.cookingProgress[i] < campfire.cookingTime[i]) continue;
            SingleRecipeInput input = new SingleRecipeInput(stack);
            ItemStack result = check.getRecipeFor(input, level).map(r -> r.value().assemble(input)).orElse(stack);
            // Minecraft drops the result with Containers.dropItemStack, and only when its item's
            // feature is enabled; this stub pops it with Block.popResource and no such check.
            Block.popResource(level, pos, result);
            campfire.items.set(i, ItemStack.EMPTY);
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
            level.gameEvent(null, GameEvent.BLOCK_CHANGE, pos);
        }
        if (changed) campfire.setChanged();
    }

    public static void cooldownTick(Level level, BlockPos pos, BlockState state, CampfireBlockEntity campfire) {
        boolean changed = false;
        for (int i = 0; i < campfire.items.size(); i++)
            if (campfire.cookingProgress[i] > 0) {
                changed = true;
                campfire.cookingProgress[i] = Math.clamp(campfire.cookingProgress[i] - 2, 0, campfire.cookingTime[i]);
            }
        if (changed) campfire.setChanged();
    }

    public NonNullList<ItemStack> getItems() { return items; }

    /** The Block Keeps Ticking's replay of elapsed ticks: a lit campfire cooks on, tick by tick, until it is empty. */
    @Override
    public boolean Simulate(long ticks, Level level, BlockState state, BlockPos pos) {
        if (!(level instanceof ServerLevel server) || !state.getValue(CampfireBlock.LIT)) return false;
        RecipeManager.CachedCheck<SingleRecipeInput, CampfireCookingRecipe> check = RecipeManager.createCheck(RecipeType.CAMPFIRE_COOKING);
        boolean changed = false;
        for (long i = 0; i < ticks && !items.stream().allMatch(ItemStack::isEmpty); i++, changed = true) cookTick(server, pos, state, this, check);
        return changed;
    }

    /** Puts one of the stack into a free slot if it has a campfire recipe. */
    public boolean placeFood(ServerLevel level, LivingEntity cook, ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty()) continue;
            Optional<RecipeHolder<CampfireCookingRecipe>> recipe = RecipeManager.createCheck(RecipeType.CAMPFIRE_COOKING).getRecipeFor(new SingleRecipeInput(stack), level);
            if (recipe.isEmpty()) return false;
            cookingTime[i] = recipe.get().value().cookingTime();
            cookingProgress[i] = 0;
            // split always shrinks the stack; Minecraft uses consumeAndReturn, which leaves a
            // creative player's stack as it was.
            items.set(i, stack.split(1));
            level.gameEvent(cook, GameEvent.BLOCK_CHANGE, getBlockPos());
            markUpdated();
            return true;
        }
        return false;
    }

    private void markUpdated() {
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    @Override public void clearContent() { items.clear(); }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Minecraft drops these with Containers.dropContents rather than Block.popResource.
        if (level != null) for (ItemStack stack : items) Block.popResource(level, pos, stack);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        items.clear();
        ContainerHelper.loadAllItems(input, items);
        // If either array is absent the old values stay; Minecraft fills the missing array with
        // zeros.
        input.getIntArray("CookingTimes").ifPresent(a -> System.arraycopy(a, 0, cookingProgress, 0, Math.min(4, a.length)));
        input.getIntArray("CookingTotalTimes").ifPresent(a -> System.arraycopy(a, 0, cookingTime, 0, Math.min(4, a.length)));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        output.putIntArray("CookingTimes", Arrays.copyOf(cookingProgress, 4));
        output.putIntArray("CookingTotalTimes", Arrays.copyOf(cookingTime, 4));
    }

    /** Clients are sent the items only. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        TagValueOutput output = TagValueOutput.createWithContext(registries);
        ContainerHelper.saveAllItems(output, items);
        return output.buildResult();
    }
}

/*
 * A two-slot kiln block entity that smelts slot 0 into slot 1 using the game's smelting recipes,
 * limited to inputs it allows. The static tick runs on the server and picks the recipe. It counts
 * progress while the kiln is heated and the output has room, and on completion moves one input's
 * result into the output. Progress, total and heat are exposed to the menu through data.
 * simulateElapsedTicks replays missed time by calling tick and jumping progress forward. Progress,
 * total, the recipe id and the items persist in saved data; heat is rebuilt each tick.
 */
package com.dalrenex.unbreakablesmithing;

import com.google.gson.JsonObject;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class KilnEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    /**
     * Slot 0 is the input and slot 1 the output; the size of 2 must agree with getContainerSize
     * and the reload in loadAdditional.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(2, ItemStack.EMPTY);
    /**
     * total holds 400 until a recipe sets it; heat is only ever 0 or 1, as a display value for the
     * menu.
     */
    private int progress, total = 400, heat;
    /**
     * Id of the recipe the current progress belongs to; a different recipe resets progress to 0.
     */
    private String recipeId = "";
    /**
     * Vanilla item paths accepted in addition to any food and any log.
     */
    private static final Set<String> BASICS = Set.of(
            "raw_copper", "copper_ore", "deepslate_copper_ore", "raw_iron", "iron_ore", "deepslate_iron_ore",
            "clay_ball", "sand", "red_sand", "cobblestone", "stone", "cactus", "kelp", "egg", "brown_egg", "blue_egg", "pumpkin");
    /**
     * Index 0 is progress and 1 is total; any other index reads or writes heat.
     */
    public final ContainerData data = new ContainerData() {
        public int get(int i) { return i == 0 ? progress : i == 1 ? total : heat; }
        public void set(int i, int v) { if (i == 0) progress = v; else if (i == 1) total = v; else heat = v; }
        public int getCount() { return 3; }
    };
    public KilnEntity(BlockPos pos, BlockState state) { super(ClayKiln.TYPE, pos, state); }

    /**
     * Config exclude beats include, and turning builtInInputs off leaves only the include list.
     * Built-in rules accept vanilla basics, food and logs, this mod's food, and this mod's unfired
     * templates of stone, copper, chainmail or iron. For example, a smithing_progression item
     * whose path starts with unfired_iron_ and ends with _template passes, while an unfired_gold_
     * template fails. Items from any other namespace fail.
     */
    public static boolean allowed(ItemStack stack) {
        if (stack.isEmpty()) return false;
        JsonObject acceptedInputs = SPConfig.o("Kiln accepted inputs");
        if (ConfigValues.list(acceptedInputs, "exclude", ConfigValues.id(stack))) return false;
        if (ConfigValues.list(acceptedInputs, "include", ConfigValues.id(stack))) return true;
        if (!ConfigValues.flag(acceptedInputs, "builtInInputs", true)) return false;
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String path = id.getPath();
        if (id.getNamespace().equals("minecraft"))
            return BASICS.contains(path) || stack.has(DataComponents.FOOD) || stack.is(ItemTags.LOGS);
        if (id.getNamespace().equals("smithing_progression") && stack.has(DataComponents.FOOD)) return true;
        if (!id.getNamespace().equals("smithing_progression") || !path.startsWith("unfired_") || !path.endsWith("_template")) return false;
        return path.startsWith("unfired_stone_") || path.startsWith("unfired_copper_")
                || path.startsWith("unfired_chainmail_") || path.startsWith("unfired_iron_");
    }
    /**
     * Filtering with allowed first keeps vanilla smelting recipes from running on inputs the kiln
     * rejects.
     */
    public static Optional<RecipeHolder<SmeltingRecipe>> recipe(ServerLevel level, ItemStack stack) {
        return allowed(stack) ? level.getServer().getRecipeManager().getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(stack), level) : Optional.empty();
    }
    public static boolean heated(Level level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        // With the campfire requirement turned off the kiln is always heated; otherwise the block
        // directly below must be a lit campfire.
        return !SPConfig.b("Kiln requires lit campfire") || (below.getBlock() instanceof CampfireBlock && below.getValue(CampfireBlock.LIT));
    }

    public static void tick(Level level, BlockPos pos, BlockState state, KilnEntity kiln) {
        // On the client, or with processing turned off, nothing changes, including the block's
        // active state.
        if (!(level instanceof ServerLevel serverLevel) || !SPConfig.b("Clay Kiln processing")) return;
        ItemStack input = kiln.items.get(0);
        Optional<RecipeHolder<SmeltingRecipe>> match = recipe(serverLevel, input);
        boolean hot = heated(level, pos); kiln.heat = hot ? 1 : 0;
        boolean active = false;
        if (match.isEmpty()) {
            // The block entity is marked changed only when something was actually reset, not on
            // every idle tick.
            if (kiln.progress != 0 || !kiln.recipeId.isEmpty()) {
                kiln.progress = 0;
                kiln.recipeId = "";
                kiln.setChanged();
            }
        } else {
            SmeltingRecipe recipe = match.get().value();
            String currentRecipe = match.get().id().identifier().toString();
            // Swapping the input for one that uses a different recipe throws away the progress
            // made so far.
            if (!currentRecipe.equals(kiln.recipeId)) {
                kiln.progress = 0;
                kiln.recipeId = currentRecipe;
                kiln.setChanged();
            }
            // Recomputed every tick so a config change applies at once; for example a cooking time
            // of 200 with a multiplier of 0.5 gives 100 ticks, and a multiplier of 0 still gives
            // 1.
            kiln.total = Math.max(1, (int) Math.ceil(recipe.cookingTime() * SPConfig.n("Kiln cooking-time multiplier")));
            ItemStack result = recipe.assemble(new SingleRecipeInput(input));
            ItemStack out = kiln.items.get(1);
            // Room means a non-empty result that can merge into the output and fits under both the
            // kiln's and the item's stack limit. For example, 63 in the output plus 1 result under
            // a limit of 64 fits, but 64 plus 1 does not.
            boolean space = !result.isEmpty() && (out.isEmpty() || ItemStack.isSameItemSameComponents(out, result))
                    && out.getCount() + result.getCount() <= Math.min(kiln.getMaxStackSize(), result.getMaxStackSize());
            // When the kiln is cold or the output is full, progress holds where it is instead of
            // resetting.
            if (hot && space) {
                active = true; kiln.progress++; kiln.setChanged();
                // One input item becomes one result stack; the result is copied into an empty
                // slot, and total keeps its value for the next item.
                if (kiln.progress >= kiln.total) {
                    input.shrink(1);
                    if (out.isEmpty()) kiln.items.set(1, result.copy()); else out.grow(result.getCount());
                    kiln.progress = 0;
                }
            }
        }
        // The block state is written only when the active flag flips, which avoids a block update
        // on every tick.
        if (state.getValue(KilnBlock.ACTIVE) != active) level.setBlockAndUpdate(pos, state.setValue(KilnBlock.ACTIVE, active));
    }
    /**
     * Returns whether any tick changed progress, slot counts or block state. The loop stops at the
     * first tick that moves nothing, such as a missing input, a cold kiln or a full output, since
     * later ticks would behave the same.
     */
    public boolean simulateElapsedTicks(long amount) {
        if (!(level instanceof ServerLevel) || amount <= 0L) return false;
        boolean changed = false;
        while (amount > 0L) {
            int progressBefore = progress;
            int inputBefore = items.get(0).getCount();
            int outputBefore = items.get(1).getCount();
            BlockState before = getBlockState();
            tick(level, worldPosition, before, this); amount--;
            boolean moved = progressBefore != progress || inputBefore != items.get(0).getCount() || outputBefore != items.get(1).getCount();
            changed |= moved || !before.equals(getBlockState());
            if (!moved) break;
            // Jump ahead to one tick before completion so the finishing tick runs normally
            if (progress > 0 && amount > 0L) {
                // Example: with total 100 and progress 1 after a real tick, and 500 ticks left, 98
                // are skipped, leaving progress 99 and 401 ticks; the next real tick then
                // completes the item. With only 10 ticks left, progress simply becomes 11.
                long skipped = Math.min(amount, Math.max(0L, total - progress - 1L));
                progress += skipped; amount -= skipped;
                if (skipped > 0L) { changed = true; setChanged(); }
            }
        }
        return changed;
    }

    @Override public int getContainerSize() { return 2; }
    protected NonNullList<ItemStack> getItems() { return items; }
    protected void setItems(NonNullList<ItemStack> value) { items = value; }
    protected Component getDefaultName() { return Component.translatable("block.smithing_progression.clay_kiln"); }
    protected AbstractContainerMenu createMenu(int id, Inventory inv) { return new KilnMenu(id, inv, this, data); }
    @Override public boolean canPlaceItem(int slot, ItemStack stack) { return slot == 0 && allowed(stack); }
    /**
     * The bottom face reaches only the output slot; every other face reaches only the input slot.
     */
    @Override public int[] getSlotsForFace(Direction d) { return d == Direction.DOWN ? new int[]{1} : new int[]{0}; }
    /**
     * Automated insertion goes through the same rule as manual placement, so only allowed items
     * reach slot 0.
     */
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction d) { return canPlaceItem(slot, stack); }
    /**
     * Only the output can be pulled out through any face.
     */
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction d) { return slot == 1; }
    /**
     * Heat is not saved because tick recomputes it from the block below.
     */
    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output); ContainerHelper.saveAllItems(output, items); output.putInt("KilnProgress", progress); output.putInt("KilnTotal", total); output.putString("KilnRecipe", recipeId);
    }
    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input); items = NonNullList.withSize(2, ItemStack.EMPTY); ContainerHelper.loadAllItems(input, items);
        // Loaded values are clamped so progress is never negative and total is at least 1.
        progress = Math.max(0, input.getIntOr("KilnProgress", 0)); total = Math.max(1, input.getIntOr("KilnTotal", 400));
        recipeId = input.getStringOr("KilnRecipe", "");
    }
}

/*
 * Runs a two-slot clay kiln that cooks a restricted set of items using smelting recipes, with slot
 * 0 as input and slot 1 as output. On the server, each tick looks up a recipe only for stacks that
 * pass `allowed`. Progress advances only while a lit campfire sits directly below and the output
 * has room, and a finished item takes twice the recipe's cooking time. The stored recipe id
 * restarts progress whenever the input changes to a different recipe. Progress, total and heat
 * reach the menu through `data`, while automation inserts from the side and top faces and extracts
 * from the bottom face.
 */
package com.dalrenex.unbreakablesmithing;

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
     * Slot 0 is the input and slot 1 is the output. The size of 2 must stay in step with
     * `getContainerSize` and `loadAdditional`.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(2, ItemStack.EMPTY);
    private int progress;
    /**
     * The default of 400 only applies until a recipe is seen, because every tick with a recipe
     * overwrites this field.
     */
    private int total = 400;
    /**
     * Holds 1 or 0, recomputed every tick from the campfire below. It is never saved.
     */
    private int heat;
    /**
     * Holds the id of the recipe currently being cooked, or an empty string when none is. A
     * mismatch with the current recipe resets progress.
     */
    private String cookingInput = "";

    /**
     * Vanilla item paths accepted in addition to any food and any log.
     */
    private static final Set<String> BASICS = Set.of(
            "raw_copper", "copper_ore", "deepslate_copper_ore", "raw_iron", "iron_ore",
            "deepslate_iron_ore", "clay_ball", "sand", "red_sand", "cobblestone", "stone",
            "cactus", "kelp", "egg", "brown_egg", "blue_egg", "pumpkin"
    );

    public final ContainerData data = new ContainerData() {
        @Override
        public int get(int i) {
            // Index 0 is progress and index 1 is total. Every other index falls through to heat.
            return i == 0 ? progress : i == 1 ? total : heat;
        }

        @Override
        public void set(int i, int v) {
            if (i == 0) progress = v;
            else if (i == 1) total = v;
            else heat = v;
        }

        @Override
        public int getCount() {
            return 3;
        }
    };

    public KilnEntity(BlockPos pos, BlockState state) {
        super(ClayKiln.TYPE, pos, state);
    }

    /**
     * Accepts a vanilla item if it is in `BASICS`, is food or is a log. It also accepts any
     * smithing_progression food, or a smithing_progression path shaped like
     * "unfired_<stone|copper|chainmail|iron>_..._template". Empty stacks and every other namespace
     * are rejected.
     */
    public static boolean allowed(ItemStack stack) {
        if (stack.isEmpty()) return false;
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String path = id.getPath();
        if (id.getNamespace().equals("minecraft")) return BASICS.contains(path) || stack.has(DataComponents.FOOD) || stack.is(ItemTags.LOGS);
        if (id.getNamespace().equals("smithing_progression") && stack.has(DataComponents.FOOD)) return true;
        return id.getNamespace().equals("smithing_progression")
                && path.startsWith("unfired_")
                && path.endsWith("_template")
                && (path.startsWith("unfired_stone_")
                    || path.startsWith("unfired_copper_")
                    || path.startsWith("unfired_chainmail_")
                    || path.startsWith("unfired_iron_"));
    }

    /**
     * Filtering first means items with a vanilla smelting recipe that are not allowed never cook
     * here.
     */
    public static Optional<RecipeHolder<SmeltingRecipe>> recipe(ServerLevel level, ItemStack stack) {
        return allowed(stack)
                ? level.getServer().getRecipeManager().getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(stack), level)
                : Optional.empty();
    }

    public static boolean heated(Level level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        // Only the block directly beneath counts, and it must be a campfire whose LIT property is
        // true.
        return below.getBlock() instanceof CampfireBlock && below.getValue(CampfireBlock.LIT);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, KilnEntity entity) {
        // All cooking state changes happen on the server only.
        if (!(level instanceof ServerLevel server)) {
            return;
        }

        ItemStack input = entity.items.get(0);
        Optional<RecipeHolder<SmeltingRecipe>> recipe = recipe(server, input);
        boolean fire = heated(level, pos);
        entity.heat = fire ? 1 : 0;
        boolean active = false;
        if (recipe.isEmpty()) {
            // The entity is only marked dirty when something actually resets, so an idle kiln does
            // not save every tick.
            if (entity.progress != 0 || !entity.cookingInput.isEmpty()) {
                entity.progress = 0;
                entity.cookingInput = "";
                entity.setChanged();
            }
        } else {
            SmeltingRecipe smelting = recipe.get().value();
            String recipeId = recipe.get().id().identifier().toString();
            // If the input was swapped for an item with a different recipe, progress restarts from
            // 0 for that recipe.
            if (!recipeId.equals(entity.cookingInput)) {
                entity.progress = 0;
                entity.cookingInput = recipeId;
                entity.setChanged();
            }
            // Cooking takes twice the recipe time. For example, a cookingTime of 200 gives a total
            // of 400 ticks, and `max(1)` keeps the total positive.
            entity.total = Math.max(1, smelting.cookingTime() * 2);
            ItemStack result = smelting.assemble(new SingleRecipeInput(input));
            ItemStack output = entity.items.get(1);
            // The output must be empty or the same item with the same components, and the combined
            // count must fit both limits. For example, 63 ingots plus 1 fits a limit of 64, while
            // 64 plus 1 blocks cooking.
            boolean canOutput = !result.isEmpty() && (output.isEmpty() || ItemStack.isSameItemSameComponents(output, result))
                    && output.getCount() + result.getCount() <= Math.min(entity.getMaxStackSize(), result.getMaxStackSize());
            // Without fire or output room, progress is held rather than reset.
            if (fire && canOutput) {
                active = true;
                entity.progress++;
                entity.setChanged();
                if (entity.progress >= entity.total) {
                    // On completion, one input item is consumed and the result is stored as a copy
                    // or added to the existing output, and then progress restarts.
                    input.shrink(1);
                    if (output.isEmpty()) entity.items.set(1, result.copy());
                    else output.grow(result.getCount());
                    entity.progress = 0;
                }
            }
        }
        // The block state is only rewritten when ACTIVE actually changes, avoiding a block update
        // every tick.
        if (state.getValue(KilnBlock.ACTIVE) != active) {
            level.setBlockAndUpdate(pos, state.setValue(KilnBlock.ACTIVE, active));
        }
    }

    @Override
    public int getContainerSize() {
        return 2;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> stacks) {
        items = stacks;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.smithing_progression.clay_kiln");
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        return new KilnMenu(id, inventory, this, data);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return slot == 0 && allowed(stack);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // The bottom face exposes only the output slot. Every other face exposes only the input
        // slot.
        return side == Direction.DOWN ? new int[]{1} : new int[]{0};
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        // The side is ignored, so insertion follows the same rule as `canPlaceItem`: only allowed
        // items into slot 0.
        return canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Any face may extract, but only from the output slot.
        return slot == 1;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        // Heat is left out of the save because `tick` recomputes it.
        output.putInt("KilnProgress", progress);
        output.putInt("KilnTotal", total);
        output.putString("KilnRecipe", cookingInput);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh empty list is built first so that slots missing from the saved data load as
        // empty instead of keeping old stacks.
        items = NonNullList.withSize(2, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        // Loaded values are clamped so that progress is at least 0 and total at least 1, falling
        // back to 0 and 400 when absent.
        progress = Math.max(0, input.getIntOr("KilnProgress", 0));
        total = Math.max(1, input.getIntOr("KilnTotal", 400));
        cookingInput = input.getStringOr("KilnRecipe", "");
    }
}

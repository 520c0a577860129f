// Stand-in for Minecraft's SmithingMenu: template, base and addition slots upgraded by the matching smithing recipe.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SmithingMenu extends ItemCombinerMenu {
    private static final Identifier SMITHING_TABLE = Identifier.withDefaultNamespace("smithing_table");
    private final Level level;

    public SmithingMenu(int containerId, Inventory inventory) { this(containerId, inventory, ContainerLevelAccess.NULL); }

    public SmithingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.SMITHING, containerId, inventory, access, createInputSlotDefinitions(inventory.player.level()));
        this.level = inventory.player.level();
    }

    /** Each input slot takes what some smithing recipe accepts there. */
    private static ItemCombinerMenuSlotDefinition createInputSlotDefinitions(Level level) {
        return ItemCombinerMenuSlotDefinition.create()
                .withSlot(0, 8, 48, stack -> accepts(level, stack, 0))
                .withSlot(1, 26, 48, stack -> accepts(level, stack, 1))
                .withSlot(2, 44, 48, stack -> accepts(level, stack, 2))
                .withResultSlot(3, 98, 48).build();
    }

    /** Recipes are not sent to clients here, so a client-side menu accepts anything. */
    private static boolean accepts(Level level, ItemStack stack, int slot) {
        return !(level instanceof ServerLevel server) || server.getServer().getRecipeManager().getRecipes().map(RecipeHolder::value).anyMatch(v -> v instanceof SmithingRecipe r
                && (slot == 0 ? r.templateIngredient() : slot == 1 ? Optional.of(r.baseIngredient()) : r.additionIngredient()).map(i -> i.test(stack)).orElse(false));
    }

    @Override protected boolean isValidBlock(BlockState state) { return SMITHING_TABLE.equals(BuiltInRegistries.BLOCK.getKey(state.getBlock())); }
    @Override protected boolean canMoveIntoInputSlots(ItemStack stack) { return accepts(level, stack, 0) || accepts(level, stack, 1) || accepts(level, stack, 2); }
    @Override public void slotsChanged(Container container) { super.slotsChanged(container); }

    /** Taking the result uses up one of each input. */
    @Override
    protected void onTake(Player player, ItemStack stack) {
        // Taking the result here only uses up one of each input; Minecraft's smithing table also
        // plays its use event, awards the used recipe and runs the result's crafted-by hook.
        for (int i = 0; i < 3; i++) {
            ItemStack input = inputSlots.getItem(i);
            if (!input.isEmpty()) {
                input.shrink(1);
                inputSlots.setItem(i, input);
            }
        }
    }

    private SmithingRecipeInput createRecipeInput() { return new SmithingRecipeInput(inputSlots.getItem(0), inputSlots.getItem(1), inputSlots.getItem(2)); }

    /** The server looks up the smithing recipe for the inputs and shows its result. */
    @Override
    public void createResult() {
        SmithingRecipeInput input = createRecipeInput();
        Optional<RecipeHolder<SmithingRecipe>> recipe = level instanceof ServerLevel server
                ? server.getServer().getRecipeManager().getRecipeFor(RecipeType.SMITHING, input, server) : Optional.empty();
        resultSlots.setRecipeUsed(recipe.orElse(null));
        resultSlots.setItem(0, recipe.map(r -> r.value().assemble(input)).orElse(ItemStack.EMPTY));
    }
}

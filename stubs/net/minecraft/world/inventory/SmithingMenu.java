// Stand-in for Minecraft's SmithingMenu: template, base and addition slots upgraded by the matching smithing recipe.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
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
        super(MenuType.SMITHING, containerId, inventory, access, 3);
        this.level = inventory.player.level();
    }

    @Override protected boolean isValidBlock(BlockState state) { return SMITHING_TABLE.equals(BuiltInRegistries.BLOCK.getKey(state.getBlock())); }
    @Override protected boolean mayPickup(Player player, boolean hasStack) { return hasStack; }

    /** Taking the result uses up one of each input. */
    @Override
    protected void onTake(Player player, ItemStack stack) {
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

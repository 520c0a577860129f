/*
 * A smithing menu that works only at the primitive smithing table and builds its result from
 * `ProgressiveSmithingRecipe.assemblePrimitiveUpgrade` instead of a normal recipe lookup.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.block.state.BlockState;

public final class PrimitiveSmithingMenu extends SmithingMenu {
    public PrimitiveSmithingMenu(int id, Inventory inventory,
            ContainerLevelAccess access) {
        super(id, inventory, access);
    }

    @Override
    protected boolean isValidBlock(BlockState state) {
        return state.getBlock() == ModBlocks.PRIMITIVE_SMITHING_TABLE;
    }

    @Override
    public void createResult() {
        // Only the server side works out the result. On a client the result slot is set empty.
        ItemStack result = player.level() instanceof ServerLevel
                ? ProgressiveSmithingRecipe.assemblePrimitiveUpgrade(new SmithingRecipeInput(inputSlots.getItem(0), inputSlots.getItem(1), inputSlots.getItem(2)))
                : ItemStack.EMPTY;
        // No recipe is recorded as used, because the result comes from a direct assembly call and
        // not from a registered recipe.
        resultSlots.setRecipeUsed(null);
        resultSlots.setItem(0, result);
    }
}

// Stand-in for Minecraft's CampfireCookingRecipe: a campfire recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class CampfireCookingRecipe extends AbstractCookingRecipe {
    public CampfireCookingRecipe(String group, Ingredient input, ItemStack result, float experience, int cookingTime) {
        super(group, input, result, experience, cookingTime);
    }

    @Override public RecipeSerializer<CampfireCookingRecipe> getSerializer() { return RecipeSerializers.CAMPFIRE_COOKING_RECIPE; }
    @Override public RecipeType<CampfireCookingRecipe> getType() { return RecipeType.CAMPFIRE_COOKING; }
}

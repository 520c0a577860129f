// Stand-in for JEI's RecipeTypes: the recipe types of JEI's own vanilla categories.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.types.IRecipeHolderType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.SmithingRecipe;

public final class RecipeTypes {
    public static final IRecipeHolderType<SmithingRecipe> SMITHING = IRecipeHolderType.create(Identifier.withDefaultNamespace("smithing"));

    private RecipeTypes() { }
}

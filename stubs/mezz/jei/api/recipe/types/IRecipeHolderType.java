// Stand-in for JEI's IRecipeHolderType: a recipe type whose recipes are the game's RecipeHolders.
package mezz.jei.api.recipe.types;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public interface IRecipeHolderType<R extends Recipe<?>> extends IRecipeType<RecipeHolder<R>> {
    static <R extends Recipe<?>> IRecipeHolderType<R> create(Identifier uid) { return new Type<>(uid); }

    record Type<R extends Recipe<?>>(Identifier getUid) implements IRecipeHolderType<R> {
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override public Class<? extends RecipeHolder<R>> getRecipeClass() { return (Class) RecipeHolder.class; }
    }
}

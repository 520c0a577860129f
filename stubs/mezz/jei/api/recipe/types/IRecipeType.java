// Stand-in for JEI's IRecipeType: the id and class of the recipes a category shows.
package mezz.jei.api.recipe.types;

import net.minecraft.resources.Identifier;

public interface IRecipeType<T> {
    Identifier getUid();
    Class<? extends T> getRecipeClass();

    static <T> IRecipeType<T> create(Identifier uid, Class<? extends T> recipeClass) { return new Type<>(uid, recipeClass); }

    record Type<T>(Identifier getUid, Class<? extends T> getRecipeClass) implements IRecipeType<T> { }
}

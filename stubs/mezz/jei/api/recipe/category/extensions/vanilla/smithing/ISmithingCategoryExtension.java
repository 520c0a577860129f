// Stand-in for JEI's ISmithingCategoryExtension: fills the vanilla smithing category's four slots for a plugin's recipe class.
package mezz.jei.api.recipe.category.extensions.vanilla.smithing;

import mezz.jei.api.gui.builder.IIngredientAcceptor;

public interface ISmithingCategoryExtension<R> {
    <T extends IIngredientAcceptor<T>> void setTemplate(R recipe, T slot);
    <T extends IIngredientAcceptor<T>> void setBase(R recipe, T slot);
    <T extends IIngredientAcceptor<T>> void setAddition(R recipe, T slot);
    <T extends IIngredientAcceptor<T>> void setOutput(R recipe, T slot);
}

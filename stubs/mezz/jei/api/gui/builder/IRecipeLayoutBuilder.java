// Stand-in for JEI's IRecipeLayoutBuilder: a category places a recipe's input and output slots through it.
package mezz.jei.api.gui.builder;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addInputSlot(int x, int y);
    IRecipeSlotBuilder addOutputSlot(int x, int y);
}

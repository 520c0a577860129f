// Stand-in for JEI's IRecipeExtrasBuilder: a category adds arrows and text to a recipe layout through it.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.placement.IPlaceable;
import net.minecraft.network.chat.Component;

public interface IRecipeExtrasBuilder {
    IPlaceable<?> addRecipeArrowWidget();
    IPlaceable<?> addAnimatedRecipeArrowWidget(int ticksPerCycle);
    IPlaceable<?> addText(Component text, int maxWidth, int maxHeight);
}

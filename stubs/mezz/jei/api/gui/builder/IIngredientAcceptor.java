// Stand-in for JEI's IIngredientAcceptor: something a recipe layout puts ingredients into.
package mezz.jei.api.gui.builder;

import net.minecraft.world.item.ItemStack;

public interface IIngredientAcceptor<THIS extends IIngredientAcceptor<THIS>> {
    THIS add(ItemStack stack);
}

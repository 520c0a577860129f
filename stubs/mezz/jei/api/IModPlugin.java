// Stand-in for JEI's IModPlugin: a mod's JEI plugin, found through the jei_mod_plugin entrypoint and called once per registration phase.
package mezz.jei.api;

import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IModInfoRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.registration.IVanillaCategoryExtensionRegistration;
import net.minecraft.resources.Identifier;

public interface IModPlugin {
    Identifier getPluginUid();
    default void registerItemSubtypes(ISubtypeRegistration registration) { }
    default void registerExtraIngredients(IExtraIngredientRegistration registration) { }
    default void registerModInfo(IModInfoRegistration registration) { }
    default void registerCategories(IRecipeCategoryRegistration registration) { }
    default void registerVanillaCategoryExtensions(IVanillaCategoryExtensionRegistration registration) { }
    default void registerRecipes(IRecipeRegistration registration) { }
    default void registerRecipeCatalysts(IRecipeCatalystRegistration registration) { }
}

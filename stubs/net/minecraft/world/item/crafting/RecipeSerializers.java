// Stand-in for Minecraft's RecipeSerializers: the vanilla recipe serializers, registered by bootstrap.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;

public class RecipeSerializers {
    // Recipes are not sent to clients in the stand-in, so the vanilla serializers have no stream codec.
    public static final RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = new RecipeSerializer<>(AbstractCookingRecipe.cookingMapCodec(SmeltingRecipe::new, 200), null);
    public static final RecipeSerializer<CampfireCookingRecipe> CAMPFIRE_COOKING_RECIPE = new RecipeSerializer<>(AbstractCookingRecipe.cookingMapCodec(CampfireCookingRecipe::new, 100), null);
    public static final RecipeSerializer<SmithingTransformRecipe> SMITHING_TRANSFORM = new RecipeSerializer<>(SmithingTransformRecipe.MAP_CODEC, null);

    /** Registers the vanilla serializers; returns the last one registered. */
    public static RecipeSerializer<?> bootstrap(Registry<RecipeSerializer<?>> registry) {
        Registry.register(registry, "smelting", SMELTING_RECIPE);
        Registry.register(registry, "smithing_transform", SMITHING_TRANSFORM);
        return Registry.register(registry, "campfire_cooking", CAMPFIRE_COOKING_RECIPE);
    }
}

/*
 * Fabric entry point holding the mod id, which TierProgression accepts as an item namespace, and
 * the two recipe serializer instances. Initialization runs TemplateItems.all,
 * ModBlocks.initializeStates and ConfigNetwork.init in that order.
 */
package com.dalrenex.unbreakablesmithing;

import net.fabricmc.api.ModInitializer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.RecipeSerializer;

public final class UnbreakableSmithing implements ModInitializer {
    public static final String MOD_ID = "smithing_progression";
    /** Legacy recipe namespace. */
    public static final String LEGACY_ID = "unbreakable_smithing";

    /**
     * Built from each recipe's codecs; each recipe's getSerializer returns the matching instance.
     */
    public static final RecipeSerializer<UnbreakableSmithingRecipe> RECIPE_SERIALIZER =
            new RecipeSerializer<>(UnbreakableSmithingRecipe.MAP_CODEC, UnbreakableSmithingRecipe.STREAM_CODEC);
    public static final RecipeSerializer<ProgressiveSmithingRecipe> PROGRESSION_SERIALIZER =
            new RecipeSerializer<>(ProgressiveSmithingRecipe.MAP_CODEC, ProgressiveSmithingRecipe.STREAM_CODEC);

    @Override
    public void onInitialize() {
        TemplateItems.all();
        ModBlocks.initializeStates();
        ConfigNetwork.init();
    }

    /** Registers the recipe serializers under the legacy namespace. */
    public static void registerRecipes() {
        // The ids apply_unbreakable and progressive_upgrade are registered under LEGACY_ID, not
        // MOD_ID, so recipe data must use that namespace to reach these serializers.
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER,
                Identifier.fromNamespaceAndPath(LEGACY_ID, "apply_unbreakable"), RECIPE_SERIALIZER);
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER,
                Identifier.fromNamespaceAndPath(LEGACY_ID, "progressive_upgrade"), PROGRESSION_SERIALIZER);
    }
}

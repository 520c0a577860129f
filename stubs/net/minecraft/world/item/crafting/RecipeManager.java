// Stand-in for Minecraft's RecipeManager: loads the data packs' recipes (data/<ns>/recipe/**.json) and finds the one matching an input.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private HolderLookup<Recipe<?>> recipes;

    public RecipeManager() { this(prepare()); }
    public RecipeManager(Registry<Recipe<?>> recipes) { apply(recipes); }

    /** Reads each recipe file through the serializer its "type" names into the recipe registry. */
    private static Registry<Recipe<?>> prepare() {
        RegistryDataLoader.load(List.of(new RegistryDataLoader.RegistryData<>(Registries.RECIPE, RecipeManager::fromJson)));
        return BuiltInRegistries.dataRegistry(Registries.RECIPE);
    }

    private static Recipe<?> fromJson(JsonObject json) {
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.parse(json.get("type").getAsString()));
        if (serializer == null) throw new IllegalStateException("Unknown recipe type " + json.get("type"));
        return serializer.codec().codec().parse(JsonOps.INSTANCE, (JsonElement) json).getOrThrow();
    }

    /** The loaded recipes this manager serves from now on. */
    protected void apply(HolderLookup<Recipe<?>> recipes) { this.recipes = recipes; }

    public Stream<RecipeHolder<?>> getRecipes() { return recipes.listElements().map(h -> new RecipeHolder<>(h.key(), h.value())); }
    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) { return recipes.get(key).map(h -> new RecipeHolder<>(h.key(), h.value())); }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getRecipeFor(type, input, level, null);
    }

    /** Tries the recipe found last time (lastRecipe) first, then every recipe of the type in load order. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level, ResourceKey<Recipe<?>> lastRecipe) {
        // Unlike Minecraft, which finds no recipe for an empty input, this stub still tests every
        // candidate of the type against it.
        Stream<RecipeHolder<?>> candidates = getRecipes().filter(h -> h.value().getType() == type);
        if (lastRecipe != null) candidates = Stream.concat(byKey(lastRecipe).filter(h -> h.value().getType() == type).stream(), candidates);
        return candidates.map(h -> (RecipeHolder<T>) h).filter(h -> h.value().matches(input, level)).findFirst();
    }

    public static <I extends RecipeInput, T extends Recipe<I>> CachedCheck<I, T> createCheck(RecipeType<T> type) {
        return new CachedCheck<>() {
            private ResourceKey<Recipe<?>> lastRecipe;

            @Override
            public Optional<RecipeHolder<T>> getRecipeFor(I input, ServerLevel level) {
                Optional<RecipeHolder<T>> found = level.getServer().getRecipeManager().getRecipeFor(type, input, level, lastRecipe);
                found.ifPresent(h -> lastRecipe = h.id());
                return found;
            }
        };
    }

    /** A lookup for one recipe type that remembers its last match. */
    public interface CachedCheck<I extends RecipeInput, T extends Recipe<I>> {
        Optional<RecipeHolder<T>> getRecipeFor(I input, ServerLevel level);
    }
}

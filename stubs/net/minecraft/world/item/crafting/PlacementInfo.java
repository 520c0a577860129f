// Stand-in for Minecraft's PlacementInfo: the ingredients a recipe book places into the grid, in slot order.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

public final class PlacementInfo {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of(), true);
    private final List<Ingredient> ingredients;
    private final boolean impossibleToPlace;

    private PlacementInfo(List<Ingredient> ingredients, boolean impossibleToPlace) {
        this.ingredients = ingredients;
        this.impossibleToPlace = impossibleToPlace;
    }

    public static PlacementInfo create(Ingredient ingredient) { return create(List.of(ingredient)); }
    public static PlacementInfo create(List<Ingredient> ingredients) { return new PlacementInfo(List.copyOf(ingredients), ingredients.stream().anyMatch(Ingredient::isEmpty)); }

    /** Absent ingredients are left out (their slot stays empty). */
    public static PlacementInfo createFromOptionals(List<Optional<Ingredient>> ingredients) {
        // Slot positions are lost here; Minecraft also records which slots stay empty.
        return create(ingredients.stream().flatMap(Optional::stream).toList());
    }

    public List<Ingredient> ingredients() { return ingredients; }
    public boolean isImpossibleToPlace() { return impossibleToPlace; }
}

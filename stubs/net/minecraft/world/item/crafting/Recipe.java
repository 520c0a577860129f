// Stand-in for Minecraft's Recipe: matches an input in a level and assembles the result.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);
    ItemStack assemble(T input);
    RecipeSerializer<? extends Recipe<T>> getSerializer();
    RecipeType<? extends Recipe<T>> getType();
    PlacementInfo placementInfo();

    default boolean isSpecial() { return false; }
    default boolean showNotification() { return true; }
    default String group() { return ""; }

    /** Fields every recipe shares. */
    record CommonInfo(boolean showNotification) {
    }
}

package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ProgressionRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** The recipe manager takes in the loaded recipes without the vanilla gear recipes that ProgressionRecipes blocks. */
@Mixin(RecipeManager.class)
public abstract class ProgressionRecipesMixin {
    /**
     * The apply argument is swapped at HEAD, so everything in apply sees only the filtered lookup
     * and blocked recipes never enter the manager.
     */
    @ModifyVariable(method = "apply", at = @At("HEAD"), argsOnly = true)
    private HolderLookup<Recipe<?>> smithing$hideBlockedRecipes(HolderLookup<Recipe<?>> recipes) {
        return ProgressionRecipes.filter(recipes);
    }
}

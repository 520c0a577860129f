/*
 * Calls UnbreakableSmithing.registerRecipes once RecipeSerializers.bootstrap has finished, so the
 * mod's recipe registration comes after all the vanilla serializers.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.UnbreakableSmithing;

import net.minecraft.world.item.crafting.RecipeSerializers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RecipeSerializers.class)
public abstract class RecipeRegistrationMixin {
    /**
     * At TAIL the bootstrap's own return value is left untouched; only the moment of the call
     * matters.
     */
    @Inject(method = "bootstrap", at = @At("TAIL"))
    private static void registerRecipes(CallbackInfoReturnable<Object> cir) {
        UnbreakableSmithing.registerRecipes();
    }
}

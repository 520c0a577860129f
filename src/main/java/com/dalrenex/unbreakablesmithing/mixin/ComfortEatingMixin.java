/*
 * Calls Comfort.afterEating each time FoodProperties finishes applying food to a player; other
 * living entities that eat are ignored.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.Comfort;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FoodProperties.class)
public abstract class ComfortEatingMixin {
    @Inject(method = "onConsume", at = @At("RETURN"))
    private void smithing$comfortFood(Level level, LivingEntity consumer, ItemStack food, Consumable consumable, CallbackInfo ci) {
        // onConsume receives any LivingEntity as the consumer, and Comfort.afterEating takes a
        // Player, so non-players are filtered out here.
        if (consumer instanceof Player player) {
            Comfort.afterEating(player);
        }
    }
}

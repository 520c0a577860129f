// Stand-in for Minecraft's FoodProperties: the nutrition and saturation an edible item gives.
package net.minecraft.world.food;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.level.Level;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
    /** Eating feeds a player; other consumers get nothing from the food itself. */
    public void onConsume(Level level, LivingEntity entity, ItemStack stack, Consumable consumable) {
        if (entity instanceof Player player) player.getFoodData().eat(this);
    }
}

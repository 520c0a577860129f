// Stand-in for Minecraft's Consumable component: an item eaten or drunk over consumeSeconds, then used up.
package net.minecraft.world.item.component;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record Consumable(float consumeSeconds) {
    public int consumeTicks() { return (int) (consumeSeconds * 20.0F); }

    /** Applies the stack's food (its consume listener) and uses up one item. */
    public ItemStack onConsume(Level level, LivingEntity entity, ItemStack stack) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) food.onConsume(level, entity, stack, this);
        // Only food applies here; Minecraft also runs consume effects.
        stack.consume(1, entity);
        return stack;
    }
}

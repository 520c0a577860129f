package com.dalrenex.unbreakablesmithing;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;

/**
 * Hammer item with a fixed use length; cycleTicks sets its anvil repair period, per item.
 */
public final class SmithingHammerItem extends Item {
    public final int cycleTicks;

    public SmithingHammerItem(Properties properties, int cycleTicks) { super(properties); this.cycleTicks = cycleTicks; }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // A long use duration keeps the item in use while the button is held.
        return 72_000;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }
}

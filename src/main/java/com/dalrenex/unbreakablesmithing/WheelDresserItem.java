/*
 * A held item whose maximum is the buff ceiling used for grindstone dressing: it uses the flint or
 * diamond maximum and never falls below the base rate.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;

public final class WheelDresserItem extends Item {
    public final int maxRepairPercent;
    /**
     * The setting is chosen from the registry path prefix: a path beginning "flint_" reads the
     * flint buff, and any other path reads the diamond buff.
     */
    public int maximum() { return Math.max(SPConfig.percent("Grindstone base repair rate"), SPConfig.percent(BuiltInRegistries.ITEM.getKey(this).getPath().startsWith("flint_") ? "Flint maximum buff" : "Diamond maximum buff")); }
    public WheelDresserItem(Properties properties, int maxRepairPercent) { super(properties); this.maxRepairPercent = maxRepairPercent; }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        // 72,000 ticks is one hour at 20 ticks per second, so use lasts until the player releases
        // it.
        return 72_000;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }
}

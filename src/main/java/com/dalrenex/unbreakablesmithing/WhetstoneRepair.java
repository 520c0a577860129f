package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

/** Pure pairing and cost rules for whetstone repair. */
public final class WhetstoneRepair {
    private WhetstoneRepair() {}

    public static boolean isRepairItem(ItemStack stack) {
        return stack.getItem() instanceof WhetstoneItem;
    }

    public static boolean isObsidianWhetstone(ItemStack stack) {
        return stack.is(TemplateItems.OBSIDIAN_WHETSTONE);
    }

    public static boolean isDurableWhetstone(ItemStack stack) {
        return isObsidianWhetstone(stack) || stack.is(TemplateItems.DIAMOND_WHETSTONE) || stack.is(TemplateItems.ECHO_WHETSTONE) || stack.getMaxDamage() > 0;
    }

    /** Input slot holding damaged gear paired with a whetstone in the other slot, or -1. */
    public static int gearSlot(ItemStack left, ItemStack right) {
        if (isRepairItem(right) && validGear(left)) return 0;
        if (isRepairItem(left) && validGear(right)) return 1;
        return -1;
    }
    /**
     * The stack must be a single damaged, breakable item and not itself a whetstone, so two
     * whetstones can't pair.
     */
    public static boolean validGear(ItemStack stack) {
        return stack.getCount() == 1 && stack.isDamageableItem() && stack.getDamageValue() > 0
                && !stack.has(DataComponents.UNBREAKABLE) && !isRepairItem(stack);
    }

    public static int perUse(ItemStack whetstone) {
        return whetstone.is(TemplateItems.ECHO_WHETSTONE) ? 300 : 100;
    }

    /** Obsidian, diamond and echo whetstones, and a flint one given durability, lose durability; all other whetstones are consumed per use. */
    public static ItemStack consume(ItemStack whetstone, int uses) {
        ItemStack result = whetstone.copy();
        if (isDurableWhetstone(result)) {
            if (result.has(DataComponents.UNBREAKABLE)) return result;
            int damage = result.getDamageValue() + 100 * uses;
            if (damage >= result.getMaxDamage()) return ItemStack.EMPTY;
            result.setDamageValue(damage);
        } else result.shrink(uses);
        return result;
    }

    /** Durable whetstones cost one use; others cost enough whole stones to fully repair the damage. */
    public static int cost(ItemStack gear, ItemStack whetstone) {
        if (isDurableWhetstone(whetstone)) return 1;
        return Math.min(whetstone.getCount(), 1 + (gear.getDamageValue() - 1) / perUse(whetstone));
    }

    /** Maximum damage that can be restored to {@code gear} by {@code whetstone}. */
    public static int repairAmount(ItemStack gear, ItemStack whetstone) {
        if (isDurableWhetstone(whetstone)) return Math.min(perUse(whetstone), gear.getDamageValue());
        else return Math.min(gear.getDamageValue(), perUse(whetstone) * cost(gear, whetstone));
    }

    /**
     * Preview only; the inputs are left untouched and consumed later by the result slot's onTake.
     */
    public static ItemStack result(ItemStack left, ItemStack right) {
        int slot = gearSlot(left, right);
        if (slot < 0) return ItemStack.EMPTY;
        ItemStack gear = slot == 0 ? left : right, whetstone = slot == 0 ? right : left;
        ItemStack result = gear.copy();
        result.setDamageValue(Math.max(0, gear.getDamageValue() - repairAmount(gear, whetstone)));
        return result;
    }
}

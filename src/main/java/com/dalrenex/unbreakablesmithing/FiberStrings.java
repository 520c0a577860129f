/*
 * Represents fiber string as a vanilla string stack given its own model and display name through
 * data components, and recognises it either in that form or as the registered fiber string item.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Fiber string is vanilla string carrying its own item model and name.
 */
public final class FiberStrings {

    public static ItemStack stack() {
        ItemStack stack = new ItemStack(Items.STRING);
        stack.set(DataComponents.ITEM_MODEL, ClayKiln.id("fiber_string"));
        stack.set(DataComponents.ITEM_NAME, Component.translatable("item.smithing_progression.fiber_string"));
        return stack;
    }

    public static boolean isFiberString(ItemStack stack) {
        // Java binds && tighter than ||, so the check reads: the registered item, or vanilla
        // string whose model component equals the fiber string model id. Plain string without that
        // model is rejected.
        return stack.is(TemplateItems.FIBER_STRING)
                || stack.is(Items.STRING)
                && ClayKiln.id("fiber_string").equals(stack.get(DataComponents.ITEM_MODEL));
    }

    private FiberStrings() {
    }
}

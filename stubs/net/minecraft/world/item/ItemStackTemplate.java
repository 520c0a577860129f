// Stand-in for Minecraft's ItemStackTemplate: an immutable description of a stack (item, count, components) to create copies from.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

public final class ItemStackTemplate {
    public static final Codec<ItemStackTemplate> CODEC = ItemStack.CODEC.xmap(ItemStackTemplate::fromNonEmptyStack, ItemStackTemplate::create);
    private final ItemStack stack;

    private ItemStackTemplate(ItemStack stack) { this.stack = stack; }

    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty stack");
        return new ItemStackTemplate(stack.copy());
    }

    public Item item() { return stack.getItem(); }
    public int count() { return stack.getCount(); }
    public ItemStack create() { return stack.copy(); }
}

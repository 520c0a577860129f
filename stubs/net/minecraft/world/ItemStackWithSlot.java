// Stand-in for Minecraft's ItemStackWithSlot: a stack and its container slot, the unit containers save.
package net.minecraft.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;

public record ItemStackWithSlot(int slot, ItemStack stack) {
    public static final Codec<ItemStackWithSlot> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BYTE.fieldOf("Slot").forGetter((ItemStackWithSlot s) -> (byte) s.slot()),
            ItemStack.MAP_CODEC.forGetter(ItemStackWithSlot::stack)
    ).apply(i, (slot, stack) -> new ItemStackWithSlot(slot & 255, stack)));

    public boolean isValidInContainer(int size) { return slot >= 0 && slot < size; }
}

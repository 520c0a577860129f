// Stand-in for Minecraft's EntityEquipment: the item in each equipment slot of a living entity.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

public class EntityEquipment {
    private final EnumMap<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    public ItemStack get(EquipmentSlot slot) { return items.getOrDefault(slot, ItemStack.EMPTY); }

    /** Puts the stack in the slot and returns what was there. */
    public ItemStack set(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = items.put(slot, stack);
        return old == null ? ItemStack.EMPTY : old;
    }

    public boolean isEmpty() { return items.values().stream().allMatch(ItemStack::isEmpty); }
    public void clear() { items.clear(); }
    public Map<EquipmentSlot, ItemStack> items() { return items; }
}

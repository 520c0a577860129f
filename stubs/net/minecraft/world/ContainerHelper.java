// Stand-in for Minecraft's ContainerHelper: saving, loading and splitting the slot lists of containers.
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ContainerHelper {
    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0 ? items.get(slot).split(amount) : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) { return slot >= 0 && slot < items.size() ? items.set(slot, ItemStack.EMPTY) : ItemStack.EMPTY; }

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) { saveAllItems(output, items, true); }

    /** Writes the non-empty slots as the "Items" list (left out when empty unless alwaysPutTag). */
    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items, boolean alwaysPutTag) {
        ValueOutput.TypedOutputList<ItemStackWithSlot> list = output.list("Items", ItemStackWithSlot.CODEC);
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty()) list.add(new ItemStackWithSlot(i, items.get(i)));
        if (list.isEmpty() && !alwaysPutTag) output.discard("Items");
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        for (ItemStackWithSlot item : input.listOrEmpty("Items", ItemStackWithSlot.CODEC))
            if (item.isValidInContainer(items.size())) items.set(item.slot(), item.stack());
    }
}

// Stand-in for Minecraft's Inventory: a player's 36 main slots plus armour (36-39) and offhand (40) from its equipment.
package net.minecraft.world.entity.player;

import java.util.Map;

import it.unimi.dsi.fastutil.ints.Int2ObjectArrayMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Items are never written to or read from saved data here, unlike the game's inventory, which its
 * player saves as a list.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;
    public static final Int2ObjectMap<EquipmentSlot> EQUIPMENT_SLOT_MAPPING = new Int2ObjectArrayMap<>(Map.of(36, EquipmentSlot.FEET, 37, EquipmentSlot.LEGS, 38, EquipmentSlot.CHEST, 39, EquipmentSlot.HEAD, 40, EquipmentSlot.OFFHAND));
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private final EntityEquipment equipment;
    private int selected;
    public final Player player;
    private int timesChanged;

    public Inventory(Player player, EntityEquipment equipment) {
        this.player = player;
        this.equipment = equipment;
    }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < SELECTION_SIZE; }
    public static int getSelectionSize() { return SELECTION_SIZE; }
    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) { if (!isHotbarSlot(slot)) throw new IllegalArgumentException("Invalid selected slot"); selected = slot; }
    public ItemStack getSelectedItem() { return items.get(selected); }
    public ItemStack setSelectedItem(ItemStack stack) { return items.set(selected, stack); }
    public NonNullList<ItemStack> getNonEquipmentItems() { return items; }
    public int getTimesChanged() { return timesChanged; }

    @Override public int getContainerSize() { return INVENTORY_SIZE + EQUIPMENT_SLOT_MAPPING.size(); }
    @Override public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty) && EQUIPMENT_SLOT_MAPPING.values().stream().allMatch(s -> equipment.get(s).isEmpty()); }

    @Override
    public ItemStack getItem(int slot) {
        if (slot >= 0 && slot < INVENTORY_SIZE) return items.get(slot);
        EquipmentSlot equipmentSlot = EQUIPMENT_SLOT_MAPPING.get(slot);
        return equipmentSlot != null ? equipment.get(equipmentSlot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) items.set(slot, stack);
        else if (EQUIPMENT_SLOT_MAPPING.containsKey(slot)) player.setItemSlot(EQUIPMENT_SLOT_MAPPING.get(slot), stack);
        setChanged();
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack split = stack.split(amount);
        setChanged();
        return split;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    public void removeItem(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i) == stack) { setItem(i, ItemStack.EMPTY); return; }
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) return i;
        return -1;
    }

    public boolean contains(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, getItem(i))) return true;
        return false;
    }

    /** Merges into matching stacks (selected and offhand first), then free slots; true if all of it fitted. */
    public boolean add(ItemStack stack) { return add(-1, stack); }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (slot >= 0) {
            if (!getItem(slot).isEmpty()) return false;
            setItem(slot, stack.split(stack.getCount()));
            return true;
        }
        int[] order = new int[INVENTORY_SIZE + 1];
        order[0] = selected;
        order[1] = SLOT_OFFHAND;
        for (int i = 0, n = 2; i < INVENTORY_SIZE; i++) if (i != selected) order[n++] = i;
        for (int i : order) {
            ItemStack existing = getItem(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                int moved = Math.min(stack.getCount(), getMaxStackSize(existing) - existing.getCount());
                if (moved > 0) { existing.grow(moved); stack.shrink(moved); setChanged(); }
                if (stack.isEmpty()) return true;
            }
        }
        for (int i = getFreeSlot(); i >= 0 && !stack.isEmpty(); i = getFreeSlot()) {
            items.set(i, stack.split(getMaxStackSize(stack)));
            setChanged();
        }
        return stack.isEmpty();
    }

    /** Gives the stack back to the player, dropping what does not fit. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }

    /** Ticks every held item (Item.inventoryTick), as the game does each player tick. */
    public void tick() {
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty()) items.get(i).inventoryTick(player.level(), player, i == selected ? EquipmentSlot.MAINHAND : null);
        for (EquipmentSlot slot : EQUIPMENT_SLOT_MAPPING.values()) if (!equipment.get(slot).isEmpty()) equipment.get(slot).inventoryTick(player.level(), player, slot);
    }

    public void dropAll() {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (!stack.isEmpty()) { player.drop(stack, true, false); setItem(i, ItemStack.EMPTY); }
        }
    }

    @Override public void setChanged() { timesChanged++; }
    /**
     * The game's version requires this inventory's player not to be removed and the asking player
     * to be within reach of it. This stub only asks whether the given player is alive.
     */
    @Override public boolean stillValid(Player player) { return player.isAlive(); }

    @Override
    public void clearContent() {
        items.clear();
        for (EquipmentSlot slot : EQUIPMENT_SLOT_MAPPING.values()) equipment.set(slot, ItemStack.EMPTY);
        setChanged();
    }
}

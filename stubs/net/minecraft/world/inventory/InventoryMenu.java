// Stand-in for Minecraft's InventoryMenu: the menu of a player's own inventory (main, hotbar, armor, offhand).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public static final int CONTAINER_ID = 0;
    public final boolean active;
    private final Player owner;

    /** Slots 0-26 main inventory, 27-35 hotbar, 36-39 armor (feet to head), 40 offhand. */
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, CONTAINER_ID);
        this.active = active;
        this.owner = owner;
        addStandardInventorySlots(inventory, 8, 84);
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, Inventory.INVENTORY_SIZE + i, 8, 62 - i * 18));
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    @Override public boolean stillValid(Player player) { return true; }

    /** Main inventory and hotbar swap stacks with each other; armor and offhand go back to the inventory. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved = index < 27 ? moveItemStackTo(stack, 27, 36, false) : index < 36 ? moveItemStackTo(stack, 0, 27, false) : moveItemStackTo(stack, 0, 36, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        return original;
    }
}

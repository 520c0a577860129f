// Stand-in for Minecraft's ChestMenu: a menu of 9-slot rows over a container, above the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, Container container, int rows) {
        super(type, containerId);
        // This stub neither checks that the container has rows times 9 slots nor calls the
        // container's startOpen for the player, and it has no removed override that calls
        // stopOpen; Minecraft's ChestMenu does all three.
        this.container = container;
        this.containerRows = rows;
        for (int row = 0; row < rows; row++)
            for (int column = 0; column < 9; column++) addSlot(new Slot(container, column + row * 9, 8 + column * 18, 18 + row * 18));
        addStandardInventorySlots(inventory, 8, 18 + rows * 18 + 13);
    }

    public static ChestMenu sixRows(int containerId, Inventory inventory) { return sixRows(containerId, inventory, new SimpleContainer(54)); }
    public static ChestMenu sixRows(int containerId, Inventory inventory, Container container) { return new ChestMenu(MenuType.GENERIC_9x6, containerId, inventory, container, 6); }

    public Container getContainer() { return container; }
    public int getRowCount() { return containerRows; }
    @Override public boolean stillValid(Player player) { return container.stillValid(player); }

    /** Chest slots move to the inventory (hotbar end first), inventory slots into the chest. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int chestSlots = containerRows * 9;
        if (index < chestSlots ? !moveItemStackTo(stack, chestSlots, slots.size(), true) : !moveItemStackTo(stack, 0, chestSlots, false))
            return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        return original;
    }
}

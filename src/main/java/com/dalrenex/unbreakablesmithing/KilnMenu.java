/*
 * Lays out the kiln's container menu and the three synced values its screen reads. The menu has an
 * input slot that takes only stacks KilnEntity.allowed accepts, an output slot players can only
 * take from, and then the player's inventory. The server side is built with the kiln's real
 * container and data. The client side builds an empty two-slot container and a three-value data
 * block that the game's sync then fills. quickMoveStack depends on that slot order.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class KilnMenu extends AbstractContainerMenu {
    // 0: progress, 1: total cook time, 2: heat (1 over a lit campfire)
    public final ContainerData data;
    private final Container kiln;

    public KilnMenu(int id, Inventory inventory) {
        // Client-side constructor: slot contents and the three data values arrive from the server
        // after opening.
        this(id, inventory, new SimpleContainer(2), new SimpleContainerData(3));
    }

    public KilnMenu(int id, Inventory inventory, Container kiln, ContainerData data) {
        super(ClayKiln.MENU, id);
        this.kiln = kiln;
        this.data = data;
        addSlot(new Slot(kiln, 0, 56, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return KilnEntity.allowed(stack);
            }
        });
        addSlot(new Slot(kiln, 1, 116, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                // Items taken out of the kiln count toward the stat that unlocks the furnace.
                if (player instanceof ServerPlayer serverPlayer) KilnProgression.collected(serverPlayer, stack.getCount());
                super.onTake(player, stack);
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
        // Without this the three values never reach the client, and progress and heated would read
        // zeros there.
        addDataSlots(data);
    }

    /** Cook progress scaled to a bar of the given width; 0 when nothing is firing. */
    public int progress(int width) {
        int total = data.get(1);
        // Example: 50 of 200 ticks at width 24 gives 50 * 24 / 200 = 6. Integer division rounds
        // down, and min caps the bar if progress passes the total.
        return total <= 0 ? 0 : Math.min(width, data.get(0) * width / total);
    }

    public boolean heated() {
        return data.get(2) != 0;
    }

    @Override
    public boolean stillValid(Player player) {
        return kiln.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Slots 0-1 are the kiln, 2-28 the main inventory and 29-37 the hotbar; inventory items
        // go to the input slot.
        if (index < 2) {
            // Passing true fills from the end of the range, so the hotbar is tried before the main
            // inventory.
            if (!moveItemStackTo(stack, 2, 38, true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // Nothing moved, so an empty result tells the caller there is nothing more to do.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        // onTake gets only the moved part. With 16 in the output and room for 10, 6 stay behind,
        // so 16 - 6 = 10 items count toward the stat.
        slot.onTake(player, original.copyWithCount(original.getCount() - stack.getCount()));
        return original;
    }
}

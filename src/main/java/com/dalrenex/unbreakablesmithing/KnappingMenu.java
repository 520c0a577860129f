/*
 * Runs the knapping screen, in which all changes happen on the server and reach the client through
 * six synced data values. Buttons 100–105 pick a target pattern before work starts, button 106
 * resets the grid, and buttons 0–8 chip one cell at column id%3 and row id/3. The first chip
 * spends one main-hand flint. When every row mask equals the target pattern's row, one offhand
 * flint is spent and a flint head appears in the take-only output slot. A head still in that slot
 * blocks pattern changes and resets, and it is handed back to the player when the menu closes.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class KnappingMenu extends AbstractContainerMenu {
    // 0-2: bitmask of uncut cells per row, 3: target pattern, 4: started flag, 5: complete flag
    public final ContainerData data = new SimpleContainerData(6);
    /**
     * A one-slot container that exists only for this menu and holds the finished head.
     */
    private final SimpleContainer output = new SimpleContainer(1);
    private final ContainerLevelAccess access;

    public KnappingMenu(int id, Inventory inventory) {
        // Builds the menu with no block position, so `stillValid` has no block to check.
        this(id, inventory, ContainerLevelAccess.NULL);
    }

    public KnappingMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(Knapping.MENU, id);
        this.access = access;
        // 7 means all three bits are set, so every cell starts uncut.
        for (int i = 0; i < 3; i++) data.set(i, 7);

        // The output slot refuses placement, so players can only take from it.
        addSlot(new Slot(output, 0, 138, 26) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });

        // Player inventory slots occupy indices 1–27 for the main area and 28–36 for the hotbar.
        // `quickMoveStack` depends on this layout.
        addStandardInventorySlots(inventory, 8, 126);
        addDataSlots(data);
    }

    public int target() {
        return data.get(3);
    }

    public boolean chipped(int column, int row) {
        // A cell counts as chipped once its bit in that row's mask is cleared.
        return (data.get(row) & (1 << column)) == 0;
    }

    public boolean started() {
        return data.get(4) != 0;
    }

    public boolean complete() {
        return data.get(5) != 0;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open only while the bound block is still stone or cobblestone and the
        // player remains in range.
        return stillValid(access, player, Blocks.STONE) || stillValid(access, player, Blocks.COBBLESTONE);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The client never applies button clicks itself and waits for the synced data instead.
        if (player.level().isClientSide() || !stillValid(player)) return false;
        if (id >= 100 && id < 106) {
            // The pattern is locked once chipping has started, the work is complete, or a head is
            // still waiting in the output.
            if (started() || complete() || !output.isEmpty()) return false;
            data.set(3, id - 100);
            broadcastChanges();
            return true;
        }
        // A reset restores all masks and clears both flags but keeps the chosen target.
        if (id == 106) {
            if (!output.isEmpty()) return false;
            for (int i = 0; i < 3; i++) data.set(i, 7);
            data.set(4, 0);
            data.set(5, 0);
            broadcastChanges();
            return true;
        }
        // Cell buttons require flint in the offhand and unfinished work.
        if (id < 0 || id >= 9 || complete() || !player.getOffhandItem().is(Items.FLINT)) return false;
        // For example, id 5 maps to column 2 and row 1.
        int column = id % 3;
        int row = id / 3;
        // Clicking an already-chipped cell does nothing and spends no flint.
        if (chipped(column, row)) return false;
        if (!started()) {
            if (!player.getMainHandItem().is(Items.FLINT)) return false;
            player.getMainHandItem().shrink(1);
            data.set(4, 1);
        }
        // Clears the cell's bit. For example, row value 7 with column 0 chipped becomes 6.
        data.set(row, data.get(row) & ~(1 << column));
        player.level().playSound(null, player.blockPosition(), SoundEvents.STONE_HIT, SoundSource.PLAYERS, 0.4F, 1.35F);
        boolean matches = true;
        // Completion is checked after every chip, whatever the chip order. For example, target 3
        // ("##.") needs rows 3, 0 and 0.
        for (int i = 0; i < 3; i++) matches &= data.get(i) == Knapping.row(target(), i);
        if (matches) {
            player.getOffhandItem().shrink(1);
            data.set(5, 1);
            // The head is looked up from the target index through `FlintTools.NAMES` and then
            // `FlintTools.HEADS`.
            output.setItem(0, new ItemStack(FlintTools.HEADS.get(FlintTools.NAMES.get(target()))));
            player.level().playSound(null, player.blockPosition(), SoundEvents.ITEM_BREAK.value(), SoundSource.PLAYERS, 0.9F, 1.0F);
            if (player.level() instanceof ServerLevel server) {
                server.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, Items.FLINT), player.getX(), player.getY() + 1.1, player.getZ(), 12, 0.2, 0.15, 0.2, 0.08);
            }
        }
        broadcastChanges();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking routes the output slot into the inventory, filling from the end. The main
        // inventory (1–27) moves to the hotbar (28–36) and the hotbar moves back to the main
        // inventory.
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index == 0) {
            if (!moveItemStackTo(stack, 1, 37, true)) return ItemStack.EMPTY;
        } else if (index < 28) {
            if (!moveItemStackTo(stack, 28, 37, false)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 1, 28, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // When nothing moved, returning EMPTY ends the shift-click loop.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return original;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // On the server, a head left in the output is handed back to the player rather than lost.
        if (!player.level().isClientSide()) clearContainer(player, output);
    }
}

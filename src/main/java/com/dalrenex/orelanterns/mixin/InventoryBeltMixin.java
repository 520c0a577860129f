/*
 * Extends the player's inventory menu with a belt slot appended after all vanilla slots and takes
 * over shift-clicks that involve it. The new slot's index is recorded at construction. When
 * Trinkets is loaded no slot is added and the index stays -1, so every quick move falls through to
 * vanilla. Shift-clicking the belt sends its lantern into the inventory range, and shift-clicking
 * a lantern in that range fills an empty belt.
 */
package com.dalrenex.orelanterns.mixin;

import com.dalrenex.orelanterns.BeltAccess;
import com.dalrenex.orelanterns.BeltLanterns;
import com.dalrenex.orelanterns.BeltSlot;
import com.dalrenex.orelanterns.Lanterns;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(InventoryMenu.class)
public abstract class InventoryBeltMixin extends AbstractContainerMenu {
    /**
     * Exists only so this class compiles as a subclass of AbstractContainerMenu and can use its
     * slots and helpers.
     */
    protected InventoryBeltMixin() { super(null, 0); }

    @Unique private int oreLanterns$slot = -1;

    /** Adds the belt slot unless Trinkets provides one. */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void oreLanterns$add(final Inventory inventory, final boolean active, final Player owner, final CallbackInfo ci) {
        if (BeltLanterns.TRINKETS) return;
        // Read before addSlot, so it equals the index the belt slot receives.
        oreLanterns$slot = slots.size();
        addSlot(new BeltSlot(((BeltAccess)owner).oreLanterns$belt()));
    }

    /** Shift-clicks lanterns into an empty belt slot and the belt lantern back into the main inventory. */
    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
    private void oreLanterns$move(final Player player, final int index, final CallbackInfoReturnable<ItemStack> cir) {
        // An index of -1 means no belt slot was added, and an index out of range is left for
        // vanilla to handle.
        if (oreLanterns$slot < 0 || index < 0 || index >= slots.size()) return;
        final Slot source = slots.get(index);
        final ItemStack stack = source.getItem();
        if (stack.isEmpty()) return;
        final boolean fromBelt = index == oreLanterns$slot;
        // A lantern qualifies only if it sits in the inventory slot range and the belt slot is
        // currently empty.
        final boolean toBelt = index >= InventoryMenu.INV_SLOT_START && index < InventoryMenu.INV_SLOT_START + Inventory.INVENTORY_SIZE
            && stack.getItem() instanceof Lanterns.LanternItem
            && !slots.get(oreLanterns$slot).hasItem();
        if (!fromBelt && !toBelt) return; // other moves are left to vanilla

        final ItemStack copy = stack.copy();
        // moveItemStackTo shrinks the stack in place. If nothing moved, EMPTY is returned, which
        // ends vanilla's repeated quick move for this click.
        if (fromBelt ? !moveItemStackTo(stack, InventoryMenu.INV_SLOT_START, InventoryMenu.INV_SLOT_START + Inventory.INVENTORY_SIZE, false)
            : !moveItemStackTo(stack, oreLanterns$slot, oreLanterns$slot + 1, false)) {
            cir.setReturnValue(ItemStack.EMPTY);
            return;
        }
        // An emptied source is cleared through setByPlayer; a partly moved stack is only marked
        // changed.
        if (stack.isEmpty()) source.setByPlayer(ItemStack.EMPTY);
        else source.setChanged();
        source.onTake(player, stack);
        // The copy taken before the move is returned, the same way vanilla quick moves report the
        // stack they started with.
        cir.setReturnValue(copy);
    }
}

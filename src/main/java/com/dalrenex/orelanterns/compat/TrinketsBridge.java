package com.dalrenex.orelanterns.compat;

import com.dalrenex.orelanterns.BeltAccess;

import eu.pb4.trinkets.api.TrinketAttachment;
import eu.pb4.trinkets.api.TrinketSlotAccess;
import eu.pb4.trinkets.api.TrinketsApi;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Access to the Trinkets {@code legs/lantern} slot, which replaces the built-in belt slot when
 * Trinkets is present.
 */
public final class TrinketsBridge {
    /**
     * Returns the lantern in the Trinkets slot, or EMPTY when there is no attachment, no valid
     * slot, or the slot may not apply effects.
     */
    public static ItemStack worn(final Player player) {
        final TrinketAttachment attachment = TrinketsApi.getAttachment(player);
        if (attachment == null) return ItemStack.EMPTY;
        final TrinketSlotAccess access = attachment.getSlotAccess("legs/lantern", 0);
        return access != null && access.isValid() && access.canApplyEffects() ? access.get() : ItemStack.EMPTY;
    }

    /**
     * Whether the Trinkets slot is valid and shown; the renderer uses this to hide the belt model.
     */
    public static boolean visible(final Player player) {
        final TrinketAttachment attachment = TrinketsApi.getAttachment(player);
        if (attachment == null) return false;
        final TrinketSlotAccess access = attachment.getSlotAccess("legs/lantern", 0);
        return access != null && access.isValid() && access.isVisible();
    }

    /** Moves a lantern left in the built-in belt into the Trinkets slot. */
    public static void migrate(final Player player) {
        final SimpleContainer belt = ((BeltAccess)player).oreLanterns$belt();
        // Nothing to do on an empty belt, so the Trinkets lookup is skipped on most ticks.
        if (belt.isEmpty()) return;
        final TrinketAttachment attachment = TrinketsApi.getAttachment(player);
        if (attachment == null) return;
        final TrinketSlotAccess access = attachment.getSlotAccess("legs/lantern", 0);
        if (access == null || !access.isValid()) return;

        // The stack is copied before set so the Trinkets slot never shares an instance with the
        // belt that is cleared next.
        if (access.get().isEmpty() && access.set(belt.getItem(0).copy()))
            belt.clearContent();
        else {
            // Slot occupied or refused the stack: hand it back to the player.
            final ItemStack out = belt.removeItemNoUpdate(0);
            // Items that do not fit in the inventory are dropped rather than lost.
            if (!player.getInventory().add(out)) player.drop(out, false);
            // removeItemNoUpdate does not mark the container changed, so this is needed for the
            // belt to save and sync.
            belt.setChanged();
        }
    }

    private TrinketsBridge() {}
}

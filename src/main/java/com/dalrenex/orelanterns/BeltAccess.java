package com.dalrenex.orelanterns;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/** Duck interface exposing the player's belt storage. */
public interface BeltAccess {
    /**
     * Live belt container on this side, as opposed to the replicated stack below.
     */
    SimpleContainer oreLanterns$belt();

    /** Server-authoritative belt itemstack as replicated to clients via the synced data slot. */
    ItemStack oreLanterns$syncedBelt();
}

/*
 * Holds a one-item belt for a single player and, on each setChanged call, writes a copy of slot 0
 * into that player's synced entity data under the given accessor.
 */
package com.dalrenex.orelanterns;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Single-slot belt container that mirrors every mutation into the owner's synced-data slot.
 */
public final class BeltContainer extends SimpleContainer {
    private final Player player;
    private final EntityDataAccessor<ItemStack> data;

    public Player owner() {
        return player;
    }

    public BeltContainer(Player player, EntityDataAccessor<ItemStack> data) {
        super(1);
        this.player = player;
        this.data = data;
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // The copy means later edits to the slot's own stack do not change the value already
        // stored in entity data.
        player.getEntityData().set(data, getItem(0).copy());
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }
}

/*
 * Lets an anvil-like block entity's container serve as repair storage, with the gear held in slot
 * 0. The owner's UUID text is stored on the block entity through RepairOwnerAccess, and an empty
 * string counts as no owner. insert and returnArmor update the item and the owner together, then
 * sync so clients see the change.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ContainerRepairStorage implements RepairStorage {
    private final BlockEntity entity; private final Container inventory;
    public ContainerRepairStorage(BlockEntity entity, Container inventory) { this.entity = entity; this.inventory = inventory; }
    /**
     * Usable only when slots after 0 are empty and slot 0 is either empty or anvil gear. A
     * zero-size container is never usable.
     */
    public static boolean available(Container container) { if (container.getContainerSize()<1) return false; for (int i=1;i<container.getContainerSize();i++) if (!container.getItem(i).isEmpty()) return false; return container.getItem(0).isEmpty() || RepairRules.anvilGear(container.getItem(0)); }
    public ItemStack armor() { return inventory.getItem(0); }
    /**
     * Anyone may use an unowned anvil.
     */
    public boolean ownedBy(Player player) { String owner=((RepairOwnerAccess)entity).smithing$repairOwner(); return owner.isEmpty()||owner.equals(player.getUUID().toString()); }
    /**
     * Throws if any slot is occupied. It records the owner before placing the item.
     */
    public void insert(Player player, ItemStack item) { if(!inventory.isEmpty())throw new IllegalStateException("Occupied anvil");((RepairOwnerAccess)entity).smithing$repairOwner(player.getUUID().toString());inventory.setItem(0,item);sync(); }
    /**
     * Clears the owner, then gives the item to the player or drops it above the block when the
     * inventory is full.
     */
    public void returnArmor(Player player) { ItemStack item=inventory.removeItemNoUpdate(0);((RepairOwnerAccess)entity).smithing$repairOwner("");if(!player.getInventory().add(item))Block.popResource(player.level(), entity.getBlockPos().above(), item); sync(); }
    public void markActive() { }
    /**
     * Marks both the container and the block entity dirty, and sends a client block update only
     * when the entity is in a level.
     */
    public void sync() { inventory.setChanged(); entity.setChanged(); net.minecraft.world.level.Level level=entity.getLevel(); if(level!=null)level.sendBlockUpdated(entity.getBlockPos(),entity.getBlockState(),entity.getBlockState(),Block.UPDATE_CLIENTS); }
}

/*
 * Operations of a block that holds one repair item: the stored stack, an owner check, insertion,
 * return, marking active and syncing clients.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface RepairStorage {
    ItemStack armor();
    boolean ownedBy(Player player);
    void insert(Player player, ItemStack armor);
    void returnArmor(Player player);
    void markActive();
    void sync();
}

/*
 * Patches a grindstone menu so its two input slots also accept whetstones and salvage selectors,
 * and so taking the result uses those items up. install replaces slots 0 to 2 in place. The new
 * result slot first looks for a whetstone repair, then for a salvage pairing, and otherwise hands
 * the take to the original result slot.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Vanilla-grindstone container integration for whetstones. */
public final class WhetstoneSlots {
    private WhetstoneSlots() {}

    public static void install(GrindstoneMenu menu, Container inputs, ContainerLevelAccess access) {
        for (int i = 0; i < 2; i++) {
            Slot original = menu.slots.get(i);
            Slot replacement = new Slot(inputs, i, original.x, original.y) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return WhetstoneRepair.isRepairItem(stack)
                            || EquipmentSalvage.isSelector(stack) || original.mayPlace(stack);
                }};
            // The original's index is copied so the replacement keeps the same position in the
            // menu.
            replacement.index = original.index;
            menu.slots.set(i, replacement);
        }
        Slot result = menu.slots.get(2);
        Slot whetstoneResult = new Slot(result.container, result.getContainerSlot(), result.x, result.y) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public void onTake(Player player, ItemStack carried) {
                ItemStack base = inputs.getItem(0), addition = inputs.getItem(1);
                int slot = WhetstoneRepair.gearSlot(base, addition);
                boolean salvage = false;
                // Salvage is checked only when no whetstone repair pairing exists.
                if (slot < 0) {
                    slot = EquipmentSalvage.gearSlot(base, addition);
                    salvage = slot >= 0;
                }
                if (slot < 0) {
                    result.onTake(player, carried);
                    return;
                }
                int whetstoneSlot = 1 - slot;
                ItemStack whetstone = inputs.getItem(whetstoneSlot);
                // A repair costs WhetstoneRepair.cost: gear at damage 250 with five plain
                // whetstones costs min(5, 1 + 249/100) = 3, leaving two. Salvage always takes one
                // selector.
                ItemStack consumed = salvage ? whetstone.copy() : WhetstoneRepair.consume(whetstone,
                            WhetstoneRepair.cost(inputs.getItem(slot), whetstone));
                if (salvage) consumed.shrink(1);
                // The gear slot is emptied, and the other slot gets the reduced whetstone or
                // selector stack.
                inputs.setItem(slot, ItemStack.EMPTY); inputs.setItem(whetstoneSlot, consumed);
                // Runs only when the menu is tied to a level position; the event plays at that
                // block.
                access.execute((level, pos) -> level.levelEvent(1042, pos, 0));
                menu.broadcastChanges();
            }
        };
        whetstoneResult.index = result.index;
        menu.slots.set(2, whetstoneResult);
    }
}

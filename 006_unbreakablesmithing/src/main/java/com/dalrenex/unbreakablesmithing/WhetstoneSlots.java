/*
 * Replaces the three slots of a grindstone menu so the inputs accept extra items and the output
 * handles a salvage take. install reads slots 0 to 2 from the menu's list, so it must run after
 * the menu has built them. A salvage take empties the gear slot, stores what
 * WhetstoneRepair.consume returns in the other slot, and hands out refunds instead of running the
 * menu's own take.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.List;

import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class WhetstoneSlots {
    private WhetstoneSlots() {}

    public static void install(GrindstoneMenu menu, Container inputs, ContainerLevelAccess access) {
        for (int i = 0; i < 2; i++) {
            Slot original = menu.slots.get(i);
            // The replacement keeps the old slot's container index and screen position, and falls
            // back to the old slot's placement rule.
            Slot replacement = new Slot(inputs, i, original.x, original.y) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return WhetstoneRepair.isRepairItem(stack)
                            || EquipmentSalvage.isSelector(stack)
                            || original.mayPlace(stack);
                }
            };
            // Copying the menu index keeps lookups by slot index consistent after the swap.
            replacement.index = original.index;
            menu.slots.set(i, replacement);
        }
        Slot original = menu.slots.get(2);
        Slot replacement = new Slot(original.container, original.getContainerSlot(), original.x, original.y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                ItemStack first = inputs.getItem(0);
                ItemStack second = inputs.getItem(1);
                int gearSlot = EquipmentSalvage.gearSlot(first, second);
                // A negative gear slot means the inputs are not a salvage pair, so the
                // grindstone's normal take runs unchanged.
                if (gearSlot < 0) {
                    original.onTake(player, stack);
                    return;
                }
                // With gear in slot 0 the whetstone is in slot 1, and the other way round.
                int whetstoneSlot = 1 - gearSlot;
                List<ItemStack> refunds = EquipmentSalvage.refunds(inputs.getItem(gearSlot), inputs.getItem(whetstoneSlot));
                ItemStack remainder = WhetstoneRepair.consume(inputs.getItem(whetstoneSlot), 1);
                inputs.setItem(gearSlot, ItemStack.EMPTY);
                inputs.setItem(whetstoneSlot, remainder);
                // Refund entry 0 is skipped here; each later entry goes to the inventory, or is
                // dropped at the player if it does not fit.
                for (int i = 1; i < refunds.size(); i++) {
                    ItemStack bonus = refunds.get(i).copy();
                    if (!player.getInventory().add(bonus)) {
                        player.drop(bonus, false, Prediction.SERVER_ONLY);
                    }
                }
                access.execute((level, pos) -> level.levelEvent(1042, pos, 0));
                menu.broadcastChanges();
            }
        };
        replacement.index = original.index;
        menu.slots.set(2, replacement);
    }
}

package com.dalrenex.orelanterns;

import com.dalrenex.unbreakablesmithing.TierProgression;

import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The one ore lantern the belt holds, limited to tiers the owner has unlocked. */
public final class BeltSlot extends Slot {
    public BeltSlot(Container container) {
        // Slot index 0 matches the belt container's single slot.
        super(container, 0, 77, 44);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        // Tier check applies only when the container is a BeltContainer, since other containers
        // carry no owner to test.
        return stack.getItem() instanceof Lanterns.LanternItem
                && (!(container instanceof BeltContainer belt) || TierProgression.allowed(belt.owner(), stack));
    }

    // Lantern outline shown while the slot is empty.
    @Override
    public Identifier getNoItemIcon() {
        return Lanterns.id("container/slot/lantern");
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }
}

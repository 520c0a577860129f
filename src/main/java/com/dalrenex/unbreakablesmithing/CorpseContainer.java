/*
 * A 54-slot container tied to a Mannequin body. It stays usable only while the body is alive and
 * under 8 blocks from the player, since 64 is the squared distance. Once the body reports
 * abandoned through CorpseAccess, each setChanged copies the mapped slots onto the body's
 * equipment.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public final class CorpseContainer extends SimpleContainer {
    private final Mannequin body;

    public CorpseContainer(Mannequin body) {
        super(54);
        this.body = body;
    }

    @Override
    public boolean stillValid(Player player) {
        return body.isAlive() && player.distanceToSqr(body) < 64.0;
    }

    @Override
    public void setChanged() {
        super.setChanged();
        if (body == null) return;
        CorpseAccess corpse = (CorpseAccess) this.body;
        if (!corpse.smithing$abandoned()) return;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Main hand starts from the selected slot and other slots from -1. A mapping entry for
            // the slot replaces that index, and -1 or indexes past 54 are skipped.
            int itemSlot = slot == EquipmentSlot.MAINHAND ? corpse.smithing$corpseSelected() : -1;
            for (var entry : Inventory.EQUIPMENT_SLOT_MAPPING.int2ObjectEntrySet())
                if (entry.getValue() == slot) itemSlot = entry.getIntKey();
            if (itemSlot >= 0 && itemSlot < getContainerSize()) this.body.setItemSlot(slot, getItem(itemSlot).copy());
        }
    }
}

/*
 * Accessors a corpse entity exposes for its loot container, abandoned flag and selected main-hand
 * slot.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.world.SimpleContainer;

public interface CorpseAccess {
    SimpleContainer smithing$corpseLoot();
    boolean smithing$abandoned();
    void smithing$abandoned(boolean abandoned);
    int smithing$corpseSelected();
    void smithing$corpseSelected(int slot);
}

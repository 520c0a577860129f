/*
 * Gets and sets the player's active Maintenance.Session; null means none.
 */
package com.dalrenex.unbreakablesmithing;

public interface RepairAccess {
    Maintenance.Session smithing$repairSession();

    void smithing$repairSession(Maintenance.Session session);
}

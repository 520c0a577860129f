/*
 * Reads and writes a string owner value through prefixed accessor methods.
 */
package com.dalrenex.unbreakablesmithing;

public interface RepairOwnerAccess {
    String smithing$repairOwner();

    void smithing$repairOwner(String owner);
}

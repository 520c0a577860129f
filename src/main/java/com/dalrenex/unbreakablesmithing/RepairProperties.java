/*
 * Defines the boolean block-state property "repairing", which Maintenance re-exports as ACTIVE.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class RepairProperties {
    public static final BooleanProperty ACTIVE = BooleanProperty.create("repairing");

    private RepairProperties() {
    }
}

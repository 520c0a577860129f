// Stand-in for Minecraft's BedRule: whether a bed may set spawn in a dimension, or explodes there.
package net.minecraft.world.attribute;

import net.minecraft.world.level.Level;

public record BedRule(boolean canSetSpawn, boolean explodes) {
    public static final BedRule CAN_SLEEP = new BedRule(true, false);
    public static final BedRule EXPLODES = new BedRule(false, true);

    public boolean canSetSpawn(Level level) { return canSetSpawn; }
}

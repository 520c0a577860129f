// Stand-in for Minecraft's EnvironmentAttributes: the environment attributes the mod reads.
package net.minecraft.world.attribute;

import java.util.Map;

import net.minecraft.world.level.Level;

public final class EnvironmentAttributes {
    public static final EnvironmentAttribute<BedRule> BED_RULE = new EnvironmentAttribute<>(BedRule.CAN_SLEEP, Map.of(Level.NETHER, BedRule.EXPLODES, Level.END, BedRule.EXPLODES));

    private EnvironmentAttributes() {
    }
}

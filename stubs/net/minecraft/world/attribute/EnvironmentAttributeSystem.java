// Stand-in for Minecraft's EnvironmentAttributeSystem: a level's environment attribute values by position.
package net.minecraft.world.attribute;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public record EnvironmentAttributeSystem(Level level) {
    /**
     * This stub ignores pos and reads only the dimension, while Minecraft can also vary the value
     * by position.
     */
    public <T> T getValue(EnvironmentAttribute<T> attribute, BlockPos pos) { return attribute.valueIn(level.dimension()); }
}

// Stand-in for Minecraft's EnvironmentAttribute: a per-dimension setting with a default value.
package net.minecraft.world.attribute;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record EnvironmentAttribute<T>(T defaultValue, Map<ResourceKey<Level>, T> byDimension) {
    public T valueIn(ResourceKey<Level> dimension) { return byDimension.getOrDefault(dimension, defaultValue); }
}

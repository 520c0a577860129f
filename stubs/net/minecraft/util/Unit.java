// Stand-in for Minecraft's Unit: the single value of component types that carry no data.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}

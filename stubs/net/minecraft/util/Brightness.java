// Stand-in for Minecraft's Brightness: a block light and sky light pair (0-15 each).
package net.minecraft.util;

public record Brightness(int block, int sky) {
    public static final Brightness FULL_BRIGHT = new Brightness(15, 15);
}

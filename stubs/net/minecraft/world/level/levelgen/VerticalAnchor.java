// Stand-in for Minecraft's VerticalAnchor: a y level, absolute or counted from the bottom or top of a level.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.LevelHeightAccessor;

public interface VerticalAnchor {
    VerticalAnchor BOTTOM = aboveBottom(0);
    VerticalAnchor TOP = belowTop(0);

    int resolveY(LevelHeightAccessor level);

    static VerticalAnchor absolute(int y) { return new Absolute(y); }
    static VerticalAnchor aboveBottom(int offset) { return level -> level.getMinY() + offset; }
    static VerticalAnchor belowTop(int offset) { return level -> level.getMaxY() - offset; }

    record Absolute(int y) implements VerticalAnchor {
        @Override public int resolveY(LevelHeightAccessor level) { return y; }
    }
}

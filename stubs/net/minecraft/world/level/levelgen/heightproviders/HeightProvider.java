// Stand-in for Minecraft's HeightProvider: picks a y level for placing something.
package net.minecraft.world.level.levelgen.heightproviders;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelHeightAccessor;

public abstract class HeightProvider {
    public abstract int sample(RandomSource random, LevelHeightAccessor level);
}

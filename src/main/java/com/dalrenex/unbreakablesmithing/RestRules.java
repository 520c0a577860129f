/*
 * Night is the second half of each 24,000-tick cycle, with floorMod keeping negative clock times
 * in range, and phantom groups hold five to seven.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public final class RestRules {
    public static boolean night(Level level) {
        long time = Math.floorMod(level.getDefaultClockTime(), 24_000L);
        return time >= 12_000L;
    }

    public static int phantomGroupSize(RandomSource random) {
        return 5 + random.nextInt(3);
    }

    private RestRules() {
    }
}

/*
 * Limits phantom waves to one per player per day, using a tag on the player that records the
 * current day.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Phantom;

public final class PhantomWaves {
    public static final String PREFIX = "smithing_progression.phantom_wave_night=";

    public static String marker(ServerLevel level) {
        // Day index is the clock time divided by 24,000 ticks, rounded down. For example, a time
        // of 50,000 gives the marker ending in `=2`.
        return PREFIX + Math.floorDiv(level.getDefaultClockTime(), 24_000L);
    }

    public static boolean blocked(ServerLevel level, ServerPlayer player) {
        // A wave is blocked if the player already carries today's marker, or if any live phantom
        // is within 96 blocks of the player's bounding box.
        return player.entityTags().contains(marker(level))
                || !level.getEntitiesOfClass(Phantom.class, player.getBoundingBox().inflate(96.0),
                Phantom::isAlive).isEmpty();
    }

    public static void spawned(ServerLevel level, ServerPlayer player) {
        // Old markers from earlier days are removed first, so the player never holds more than one
        // marker.
        player.entityTags().removeIf(tag -> tag.startsWith(PREFIX));
        player.addTag(marker(level));
    }
}

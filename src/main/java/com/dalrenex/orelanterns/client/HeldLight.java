/*
 * Keeps one light point a block above the player while BeltLanterns.activeRange is positive, and
 * gives callers holding that level's block light listener a level that falls off with Manhattan
 * distance. tick() moves the point at most every fourth tick and marks the old and new sections
 * dirty so they redraw.
 */
package com.dalrenex.orelanterns.client;

import com.dalrenex.orelanterns.BeltLanterns;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;

public final class HeldLight {
    private record Source(ClientLevel level, Object engine, BlockPos pos) {
    }

    /**
     * Volatile so a replaced record is visible to threads calling value().
     */
    private static volatile Source source;
    private static int ticks;

    private HeldLight() {
    }

    public static int value(Object engine, BlockPos pos) {
        Source current = source;
        if (current == null || current.engine() != engine) {
            return 0;
        }
        // Example: a block 4 steps away gets 11; 15 or more steps gives 0.
        return Math.max(0, 15 - current.pos().distManhattan(pos));
    }

    public static void tick(Minecraft client) {
        Source previous = source;
        boolean active = client.player != null && client.level != null
                && BeltLanterns.activeRange(client.player) > 0;
        // ticks only advances here, so the first tick after activation or a level change updates
        // at once.
        if (active && previous != null && previous.level() == client.level
                && ++ticks % 4 != 0) {
            return;
        }

        Source next = active ? new Source(client.level,
                client.level.getLightEngine().getLayerListener(LightLayer.BLOCK),
                client.player.blockPosition().above()) : null;
        if (previous != null && next != null && previous.level() == next.level()
                && previous.pos().equals(next.pos())) {
            return;
        }

        source = next;
        if (previous != null && previous.level() == client.level) {
            refresh(previous);
        }
        if (next != null) {
            refresh(next);
        }
    }

    private static void refresh(Source light) {
        BlockPos pos = light.pos();
        // Shifting by 4 floors block to section coordinates, e.g. -1 stays -1 and 17 becomes 1.
        light.level().setSectionDirtyWithNeighbors(
                pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
    }
}

// Stand-in for Minecraft's SpawnPlacementTypes: the spawn placements the game defines.
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    /**
     * Only ON_GROUND here. Minecraft also defines IN_WATER, IN_LAVA and NO_RESTRICTIONS.
     */
    SpawnPlacementType ON_GROUND = new SpawnPlacementType() {
    };
}

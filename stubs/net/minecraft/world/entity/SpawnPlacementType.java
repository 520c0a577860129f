// Stand-in for Minecraft's SpawnPlacementType: where a mob of a type is placed when it spawns (on the ground, in water, ...).
package net.minecraft.world.entity;

public interface SpawnPlacementType {
}

// Stand-in for Minecraft's PlayerRideable: marks an entity players can ride.
package net.minecraft.world.entity;

public interface PlayerRideable {
}

// Stand-in for Minecraft's AttachFace: whether a block hangs from the floor, a wall or the ceiling.
package net.minecraft.world.level.block.state.properties;

public enum AttachFace { FLOOR, WALL, CEILING }

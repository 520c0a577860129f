// Stand-in for Minecraft's MoverType: what is moving an entity (itself, a player, a piston, ...).
package net.minecraft.world.entity;

public enum MoverType {
    SELF,
    PLAYER,
    PISTON,
    SHULKER_BOX,
    SHULKER;
}

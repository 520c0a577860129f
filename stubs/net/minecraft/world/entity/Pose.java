// Stand-in for Minecraft's Pose: the body pose an entity is in (standing, sleeping, swimming, ...).
package net.minecraft.world.entity;

/**
 * Lists only some of Minecraft's poses, so the ordinals differ from the game's.
 */
public enum Pose {
    STANDING,
    FALL_FLYING,
    SLEEPING,
    SWIMMING,
    SPIN_ATTACK,
    CROUCHING,
    LONG_JUMPING,
    DYING,
    SITTING,
    ROARING,
    SNIFFING,
    EMERGING,
    DIGGING;
}

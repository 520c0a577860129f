// Stand-in for Minecraft's InsideBlockEffectType: the kinds of effect a block applies to an entity inside it.
package net.minecraft.world.entity;

public enum InsideBlockEffectType {
    FREEZE,
    FIRE_IGNITE,
    LAVA_IGNITE,
    EXTINGUISH;
}

// Stand-in for Minecraft's DamageType: a data-registered kind of damage (message id, hunger cost).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}

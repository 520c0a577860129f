/*
 * While a player sprints, food exhaustion is scaled by one minus the armor set's "exhaustion"
 * value before vanilla uses it. For example, a value of 0.25 turns 0.1 exhaustion into 0.075.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ArmorSets;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Player.class)
public abstract class ArmorExhaustionMixin {
	@ModifyVariable(method = "causeFoodExhaustion", at = @At("HEAD"), argsOnly = true)
	private float smithing$lightfoot(float amount) {
		Player player = (Player)(Object)this;
		// Exhaustion from causes other than sprinting passes through unchanged.
		return player.isSprinting() ? (float)(amount * (1.0D - ArmorSets.value(player, "exhaustion"))) : amount;
	}
}

/*
 * Passive benefits of a held shield, scaled by the highest usable tier in either hand: knockback
 * resistance through a transient attribute modifier, and a projectile damage multiplier. Each
 * update call recomputes the resistance and replaces the modifier only when its value changed.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public final class ShieldBenefits {
	private static final Identifier MODIFIER = Identifier.fromNamespaceAndPath("smithing_progression", "shield_knockback");

	public static int heldTier(LivingEntity entity) {
		// A player failing the combat progression check gets no shield benefits at all.
		if (entity instanceof Player player && !CombatProgression.allowed(player, 50))
			return -1;
		// Each hand counts only if its item passes the player's tier progression; mobs skip both
		// checks.
		if (entity instanceof Player player)
			return Math.max(TierProgression.allowed(player, player.getMainHandItem())
							? ShieldItems.tier(player.getMainHandItem()) : -1,
					TierProgression.allowed(player, player.getOffhandItem())
							? ShieldItems.tier(player.getOffhandItem()) : -1);
		return Math.max(ShieldItems.tier(entity.getMainHandItem()), ShieldItems.tier(entity.getOffhandItem()));
	}

	public static double knockbackResistance(int tier) {
		// Tier 3 gives (3 + 1) × 0.05 = 0.2 resistance.
		return tier < 0 ? 0.0 : (tier + 1) * 0.05;
	}

	public static float projectileMultiplier(int tier) {
		// Tier 3 gives 1 − 4 × 0.025 = 0.9, i.e. 10% less projectile damage.
		return tier < 0 ? 1.0F : 1.0F - (tier + 1) * 0.025F;
	}

	public static void update(LivingEntity entity) {
		AttributeInstance attribute = entity.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
		if (attribute == null)
			return;
		double value = knockbackResistance(heldTier(entity));
		AttributeModifier current = attribute.getModifier(MODIFIER);
		// Exact equality lets unchanged ticks skip removing and re-adding the modifier.
		if (current != null && current.amount() == value)
			return;
		attribute.removeModifier(MODIFIER);
		// A value of 0 leaves no modifier attached.
		if (value > 0.0)
			attribute.addTransientModifier(new AttributeModifier(MODIFIER, value, AttributeModifier.Operation.ADD_VALUE));
	}
}

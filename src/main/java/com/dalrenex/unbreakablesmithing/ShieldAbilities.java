/*
 * Server-side active shield effects: a directed bash and a tier-7 knockback pulse when damage
 * lands early in a block. Cooldowns live per entity in a weak-keyed map, so entries can be dropped
 * once the entity is no longer referenced. Bash picks the nearest visible enemy ahead of the
 * player, applies damage and knockback through ShieldItems and ShieldEnchantments hooks, then sets
 * its cooldown, updates the player's bash display and wears the shield. Resonance pushes back
 * every enemy in range.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class ShieldAbilities {
	private static final Map<LivingEntity, Cooldowns> COOLDOWNS = new WeakHashMap<>();

	private static final class Cooldowns {
		/**
		 * Long.MIN_VALUE marks "never used"; bash holds the tick when it becomes ready again,
		 * while pulse holds the tick it last fired.
		 */
		long bash = Long.MIN_VALUE;
		long pulse = Long.MIN_VALUE;
	}

	private static Cooldowns state(LivingEntity entity) {
		return COOLDOWNS.computeIfAbsent(entity, ignored -> new Cooldowns());
	}

	public static InteractionHand bashHand(Player player) {
		// A tie goes to the main hand.
		return ShieldItems.tier(player.getMainHandItem()) >= ShieldItems.tier(player.getOffhandItem())
				? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
	}

	public static float bashDamage(ItemStack stack) {
		// Only spiked shields deal damage; tier 4 gives 2 + 4 × 0.5 = 4.0.
		return ShieldItems.spiked(stack) ? 2.0F + ShieldItems.tier(stack) * 0.5F : 0.0F;
	}

	public static int bashCooldown(ItemStack stack) {
		// Unspiked shields use a fixed 80-tick cooldown.
		return ShieldItems.spiked(stack) ? ShieldItems.spikedBashCooldown(ShieldItems.tier(stack)) : 80;
	}

	private static boolean enemy(LivingEntity source, LivingEntity target) {
		// Rejects self, dead entities, spectators, allies, and other players the source player may
		// not harm.
		return target != source && target.isAlive() && !target.isSpectator() && !source.isAlliedTo(target)
				&& (!(source instanceof Player player) || !(target instanceof Player other) || player.canHarmPlayer(other));
	}

	public static boolean bash(Player player, ItemStack stack) {
		int tier = ShieldItems.tier(stack);
		// The stack must be the item being actively raised, on the server, and free of the vanilla
		// item cooldown.
		if (tier < 0 || !player.isBlocking() || player.getUseItem() != stack
				|| !(player.level() instanceof ServerLevel level)
				|| player.getCooldowns().isOnCooldown(stack))
			return false;

		Cooldowns state = state(player);
		long now = level.getGameTime();
		// The deadline is exclusive of earlier ticks: with bash at 500, tick 499 fails and tick
		// 500 passes.
		if (state.bash != Long.MIN_VALUE && now < state.bash)
			return false;

		boolean didDamage = false;
		Vec3 eye = player.getEyePosition();
		Vec3 look = player.getLookAngle();
		// The box search is coarse; the 3-block radius, line of sight, and a cone within 60
		// degrees of the look direction (dot ≥ 0.5, about 120 degrees wide) pick the nearest
		// target.
		var target = level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(3.0), other -> enemy(player, other))
				.stream()
				.filter(other -> player.distanceToSqr(other) <= 9.0 && player.hasLineOfSight(other))
				.filter(other -> other.getBoundingBox().getCenter().subtract(eye).normalize().dot(look) >= 0.5)
				.min(Comparator.comparingDouble(player::distanceToSqr))
				.orElse(null);
		DamageSource source = player.damageSources().playerAttack(player);
		if (target != null) {
			// Enchantments may change the base damage; at zero no hurt call is made, yet knockback
			// below still applies.
			float baseDamage = ShieldEnchantments.bashDamage(player, stack, bashDamage(stack));
			if (baseDamage > 0.0F)
				didDamage = target.hurtServer(level, source, baseDamage);
			// On-hit effects fire only if the hurt call reported damage.
			if (didDamage)
				ShieldEnchantments.bashHit(player, stack, target);
			// Base strength grows with tier, e.g. tier 2 gives 0.35 + 0.2 = 0.55 before
			// enchantment adjustment.
			target.knockback(ShieldEnchantments.bashKnockback(player, stack, 0.35 + tier * 0.1),
					player.getX() - target.getX(), player.getZ() - target.getZ(), source, baseDamage);
		}

		// A cooldown is set even when nothing was hit, and the hook is told whether damage landed.
		int cooldown = ShieldEnchantments.bashCooldown(stack, bashCooldown(stack), didDamage);
		// The cast requires every player passed here to implement ShieldBashDisplay.
		state.bash = now + cooldown;
		((ShieldBashDisplay) player).smithingProgression$setBashCooldown(cooldown);

		level.playSound(null, player.blockPosition(), SoundEvents.SHIELD_BLOCK.value(), SoundSource.PLAYERS, 0.8F, 1.2F);
		// Chosen by identity; a stack that is not the main-hand item is treated as the off hand.
		InteractionHand hand = player.getMainHandItem() == stack ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
		if (ShieldItems.spiked(stack))
			player.swing(hand, true);
		// Wear goes through the enchantment hook with a base of 1.
		stack.hurtAndBreak(ShieldEnchantments.wear(stack, player, 1, false), player, hand);
		// If the wear broke the shield, blocking stops so the player is not left using an empty
		// stack.
		if (stack.isEmpty() && player.isUsingItem())
			player.stopUsingItem();
		return true;
	}

	public static boolean resonance(LivingEntity entity, float unresistedDamage) {
		// Fires only for a tier-7 shield raised 5 to 10 ticks and for positive damage.
		if (unresistedDamage <= 0.0F
				|| ShieldItems.tier(entity.getUseItem()) != 7
				|| entity.getTicksUsingItem() < 5
				|| entity.getTicksUsingItem() > 10
				|| !(entity.level() instanceof ServerLevel level))
			return false;

		Cooldowns state = state(entity);
		long now = level.getGameTime();
		// Pulses are 160 ticks apart: one at 1000 allows the next at 1160.
		if (state.pulse != Long.MIN_VALUE && now - state.pulse < 160)
			return false;

		// Stamped before the search, so a pulse with no targets still spends the cooldown.
		state.pulse = now;
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, entity.getBoundingBox().inflate(3.0), other -> enemy(entity, other)))
			if (entity.distanceToSqr(target) <= 9.0 && entity.hasLineOfSight(target))
				target.knockback(0.65, entity.getX() - target.getX(), entity.getZ() - target.getZ(),
						entity.damageSources().generic(), 0.0F);
		level.sendParticles(ParticleTypes.SCULK_SOUL,
				entity.getX(), entity.getY() + 1.0, entity.getZ(), 16, 1.0, 0.4, 1.0, 0.02);
		level.playSound(null, entity.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.8F, 0.7F);
		return true;
	}
}

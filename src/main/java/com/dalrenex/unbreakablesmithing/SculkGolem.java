/*
 * A Warden subtype with its own stats and spawn rule that counts every Warden, golems included, as
 * an ally and will not target, attack or hit one. The friendly check feeds the ally, targeting,
 * attack-target and hit overrides alike. Natural spawning allows only one living golem in the
 * server level, and only unlit deep dark below y 0 outside Peaceful. Player interaction with the
 * mob always passes.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biomes;

public final class SculkGolem extends Warden {
	public SculkGolem(EntityType<? extends Warden> type, Level level) {
		super(type, level);
		this.xpReward = 20;
	}

	public static AttributeSupplier.Builder attributes() {
		// Starts from the Warden attribute set, so any attribute not named here keeps its Warden
		// value.
		return Warden.createAttributes().add(Attributes.MAX_HEALTH, 160.0D)
				.add(Attributes.ATTACK_DAMAGE, 18.0D)
				.add(Attributes.MOVEMENT_SPEED, 0.3D)
				.add(Attributes.FOLLOW_RANGE, 32.0D);
	}

	@Override
	protected boolean considersEntityAsAlly(Entity entity) {
		return friendly(entity) || super.considersEntityAsAlly(entity);
	}

	private static boolean friendly(Entity entity) {
		// A golem is itself a Warden, so this holds for any Warden.
		return entity instanceof Warden || entity instanceof SculkGolem;
	}

	@Override
	public boolean canAttack(LivingEntity target) {
		return !friendly(target) && super.canAttack(target);
	}

	@Override
	public boolean canTargetEntity(Entity target) {
		return !friendly(target) && super.canTargetEntity(target);
	}

	@Override
	public void setAttackTarget(LivingEntity target) {
		// A null target is not friendly, so clearing the target still reaches the superclass.
		if (!friendly(target))
			super.setAttackTarget(target);
	}

	@Override
	public boolean doHurtTarget(ServerLevel level, Entity target) {
		return !friendly(target) && super.doHurtTarget(level, target);
	}

	@Override
	protected InteractionResult mobInteract(Player player, InteractionHand hand) {
		return InteractionResult.PASS;
	}

	public static boolean canSpawn(EntityType<SculkGolem> type, LevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
		// Only natural spawns scan the level's entities; other spawn reasons skip the one-golem
		// limit but still face the checks below.
		if (reason == EntitySpawnReason.NATURAL && level instanceof ServerLevel server)
			for (Entity entity : server.getAllEntities())
				if (entity instanceof SculkGolem && entity.isAlive())
					return false;
		// Every condition must hold: block light exactly 0 at pos, a Y below 0, a deep dark biome,
		// and the standard mob spawn rules.
		return level.getDifficulty() != Difficulty.PEACEFUL
				&& pos.getY() < 0
				&& level.getBiome(pos).is(Biomes.DEEP_DARK)
				&& level.getBrightness(LightLayer.BLOCK, pos) == 0
				&& Mob.checkMobSpawnRules(type, level, reason, pos, random);
	}
}

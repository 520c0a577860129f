// Stand-in for Minecraft's Zombie: the undead monster; on hard difficulty a hurt zombie may call a reinforcement (its reinforcement-chance attribute).
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Only the reinforcement call on hard difficulty is kept. It spawns one helper with no check that
 * the spot is free. Unlike the game, it does not lower either zombie's reinforcement chance
 * afterwards.
 */
public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }

    public Zombie(Level level) { this(EntityType.ZOMBIE, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.MOVEMENT_SPEED, 0.23)
                .add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.ARMOR, 2.0).add(Attributes.SPAWN_REINFORCEMENTS_CHANCE);
    }

    /**
     * This only passes on to the superclass, so this stub never turns a submerged zombie into a
     * drowned as the game does.
     */
    @Override public void tick() { super.tick(); }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        data = super.finalizeSpawn(level, difficulty, reason, data);
        getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE).setBaseValue(random.nextDouble() * 0.1);
        return data;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!super.hurtServer(level, source, amount)) return false;
        LivingEntity attacker = getTarget() != null ? getTarget() : source.getEntity() instanceof LivingEntity living ? living : null;
        if (attacker != null && level.getDifficulty() == Difficulty.HARD && random.nextFloat() < getAttributeValue(Attributes.SPAWN_REINFORCEMENTS_CHANCE)) {
            Zombie helper = EntityType.ZOMBIE.create(level, EntitySpawnReason.REINFORCEMENT);
            if (helper != null) {
                helper.snapTo(getX() + random.nextInt(15) - 7, getY(), getZ() + random.nextInt(15) - 7, getYRot(), 0.0F);
                helper.setTarget(attacker);
                level.addFreshEntity(helper);
            }
        }
        return true;
    }
}

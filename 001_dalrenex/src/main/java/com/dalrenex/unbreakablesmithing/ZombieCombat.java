/*
 * Tracks zombies hit by a player who is not in creative or spectator mode, and makes each such
 * zombie call for help once the fight has lasted long enough. hurt records the first qualifying
 * hit in a weak map keyed by zombie. tick reads that entry and drops it when the fight ends or
 * when help is called. Calling for help turns nearby zombies on the attacker and spawns two or
 * three reinforcements. Tags on the caller and on each reinforcement stop either from starting
 * another call, so a zombie calls at most once.
 */
package com.dalrenex.unbreakablesmithing;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;

public final class ZombieCombat {
    public static final String REINFORCEMENT_TAG = "smithing_progression:reinforcement";
    public static final String CALLED_TAG = "smithing_progression:called_for_help";
    /**
     * At the normal 20 ticks per second, 200 ticks is ten seconds from the first recorded hit to
     * the call.
     */
    public static final int CALL_DELAY_TICKS = 200;

    /**
     * Holds the game time of the first hit and a weak reference to the attacker, so a tracked
     * fight does not by itself keep the player object reachable.
     */
    private record Combat(long started, WeakReference<Player> attacker) {
    }

    /**
     * Entries go away once a zombie is otherwise unreachable, so a zombie that is removed without
     * ticking again does not stay in the map.
     */
    private static final Map<Zombie, Combat> COMBAT = new WeakHashMap<>();

    private ZombieCombat() {
    }

    public static void hurt(Zombie zombie, DamageSource source) {
        // Client-side levels, dead zombies, already tagged zombies and non-player or
        // creative/spectator attackers are ignored; getEntity is the responsible entity, so a
        // player's projectile also counts.
        if (!(zombie.level() instanceof ServerLevel level) || !zombie.isAlive()
                || zombie.entityTags().contains(REINFORCEMENT_TAG)
                || zombie.entityTags().contains(CALLED_TAG)
                || !(source.getEntity() instanceof Player attacker)
                || attacker.isCreative()
                || attacker.isSpectator()) {
            return;
        }
        // putIfAbsent keeps the first hit's time and attacker, so later hits neither restart the
        // delay nor replace the recorded player, even though the target below follows the latest
        // hitter.
        COMBAT.putIfAbsent(zombie, new Combat(level.getGameTime(), new WeakReference<>(attacker)));
        zombie.setTarget(attacker);
    }

    public static void tick(Zombie zombie) {
        Combat combat = COMBAT.get(zombie);
        if (combat == null || !(zombie.level() instanceof ServerLevel level)) {
            return;
        }
        Player attacker = combat.attacker().get();
        // Every way the fight can end drops the entry. Comparing squared distance with 32 squared
        // (1024) avoids a square root.
        if (!zombie.isAlive() || zombie.isRemoved() || attacker == null || !attacker.isAlive()
                || attacker.isSpectator() || attacker.isCreative() || attacker.level() != level
                || zombie.distanceToSqr(attacker) > 32.0 * 32.0
                || level.getDifficulty() == Difficulty.PEACEFUL) {
            COMBAT.remove(zombie);
            return;
        }
        // For example, a fight started at game time 1000 first passes this check at 1200.
        if (level.getGameTime() - combat.started() < CALL_DELAY_TICKS) {
            return;
        }
        // The entry is removed and the tag added before summoning, so hurt can never re-register
        // this zombie and the call cannot repeat.
        COMBAT.remove(zombie);
        zombie.addTag(CALLED_TAG);
        // The search box extends 32 blocks on every side, so its corners reach past 32 blocks. The
        // caller and zombies allied to the attacker are skipped.
        for (Zombie other : level.getEntitiesOfClass(Zombie.class,
                zombie.getBoundingBox().inflate(32.0),
                candidate -> candidate != zombie && candidate.isAlive() && !candidate.isAlliedTo(attacker))) {
            other.setTarget(attacker);
        }
        // nextInt(2) yields 0 or 1, giving 2 or 3 attempts; each attempt can fail quietly, so
        // fewer may appear.
        int count = 2 + level.getRandom().nextInt(2);
        for (int index = 0; index < count; index++) {
            summon(level, zombie, attacker);
        }
        level.playSound(null, zombie.blockPosition(), SoundEvents.ZOMBIE_AMBIENT, SoundSource.HOSTILE, 1.5F, 0.7F);
        level.sendParticles(ParticleTypes.ANGRY_VILLAGER, zombie.getX(), zombie.getY() + 1.7, zombie.getZ(), 5, 0.3, 0.2, 0.3, 0.0);
    }

    /**
     * Tries up to 64 random horizontal offsets with five heights each, and spawns at most one
     * zombie, returning after the first success.
     */
    private static void summon(ServerLevel level, Zombie zombie, Player attacker) {
        RandomSource random = level.getRandom();
        for (int attempt = 0; attempt < 64; attempt++) {
            // Offsets run from -12 to 12 on each axis.
            int x = random.nextInt(25) - 12;
            int z = random.nextInt(25) - 12;
            // Rejects points within radius 6: (3,5) gives 34 and is skipped, (6,0) gives 36 and is
            // kept.
            if (x * x + z * z < 36) {
                continue;
            }
            // Heights are tried nearest first: level, one up, one down, two up, two down.
            for (int dy : new int[] {0, 1, -1, 2, -2}) {
                BlockPos pos = zombie.blockPosition().offset(x, dy, z);
                // The spot must be loaded, inside the world border, free of fluid at feet and
                // head, and standing on a block with a sturdy top face.
                if (!level.hasChunkAt(pos)
                        || !level.getWorldBorder().isWithinBounds(pos)
                        || !level.getFluidState(pos).isEmpty()
                        || !level.getFluidState(pos.above()).isEmpty()
                        || !level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) {
                    continue;
                }
                Zombie reinforcement = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.REINFORCEMENT);
                if (reinforcement == null) {
                    // A failed create ends this whole summon, not just the current candidate.
                    return;
                }
                reinforcement.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                // The collision and liquid checks use the real bounding box after centring on the
                // block.
                if (level.noCollision(reinforcement) && !level.containsAnyLiquid(reinforcement.getBoundingBox())) {
                    reinforcement.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.REINFORCEMENT, null);
                    AttributeInstance attribute = reinforcement.getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE);
                    // This runs after finalizeSpawn, so any reinforcement chance set there is
                    // cleared and the new zombie cannot summon further vanilla reinforcements.
                    attribute.removeModifiers();
                    attribute.setBaseValue(0.0);
                    reinforcement.addTag(REINFORCEMENT_TAG);
                    reinforcement.setTarget(attacker);
                    level.addFreshEntity(reinforcement);
                    return;
                }
            }
        }
    }
}

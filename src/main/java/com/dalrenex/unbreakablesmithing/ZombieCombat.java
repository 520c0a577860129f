/*
 * Lets a zombie that a non-creative player hits call for help once, after a delay, on the server.
 * hurt records the first such attack in a weakly keyed map, with the game time and a weak
 * reference to the player. tick is run for a zombie, drops the record once the fight is no longer
 * valid, and after the configured delay turns nearby zombies against the player and spawns
 * reinforcements up to a population cap. Two entity tags stop a zombie from calling twice and stop
 * spawned reinforcements from calling at all.
 */
package com.dalrenex.unbreakablesmithing;

import java.lang.ref.WeakReference;
import java.util.List;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;

/** Tracks zombie↔player combat and lets a zombie summon reinforcements after being attacked. */
public final class ZombieCombat {
    public static final String REINFORCEMENT_TAG = "smithing_progression:reinforcement";
    public static final String CALLED_TAG = "smithing_progression:called_for_help";
    public static final int CALL_DELAY_TICKS = 200; // 10 seconds

    /**
     * started is the game tick of the first recorded hit. The weak reference keeps a record from
     * holding a player object in memory.
     */
    private record Combat(long started, WeakReference<Player> attacker) {}

    /**
     * Entries disappear once a zombie is no longer strongly referenced elsewhere, so a zombie
     * removed without a final tick does not leave the map growing.
     */
    private static final Map<Zombie, Combat> COMBAT = new WeakHashMap<>();

    private ZombieCombat() {}

    /** Records a player attacking a zombie that has not called for help yet. */
    public static void hurt(Zombie zombie, DamageSource source) {
        if (!SPConfig.b("Zombie reinforcement calls")
            || !(zombie.level() instanceof ServerLevel level)) {
            return;
        }
        if (!zombie.isAlive() || zombie.entityTags().contains(REINFORCEMENT_TAG)
            || zombie.entityTags().contains(CALLED_TAG)
            || !(source.getEntity() instanceof Player player)
            || player.isCreative() || player.isSpectator()) {
            return;
        }

        // putIfAbsent keeps the first start time and attacker, so repeated hits do not restart the
        // delay. setTarget still runs on every hit, so the zombie turns toward whichever player
        // hit it last.
        COMBAT.putIfAbsent(zombie, new Combat(level.getGameTime(), new WeakReference<>(player)));
        zombie.setTarget(player);
    }

    /** Per-tick update: once the call delay has passed, the zombie rallies allies and summons reinforcements. */
    public static void tick(Zombie zombie) {
        Combat combat = COMBAT.get(zombie);
        if (combat == null || !(zombie.level() instanceof ServerLevel level)) {
            return;
        }

        Player player = combat.attacker().get();
        // Any of these conditions ends the tracking for good. The distance is compared squared:
        // with a radius of 16 the limit is 256, so a player 17 blocks away (289) ends the fight.
        if (!SPConfig.b("Zombie reinforcement calls")
            || !zombie.isAlive() || zombie.isRemoved()
            || player == null || !player.isAlive() || player.isSpectator() || player.isCreative()
            || player.level() != level
            || zombie.distanceToSqr(player) > Math.pow(SPConfig.n("Zombie ally and player radius"), 2.0)
            || level.getDifficulty() == Difficulty.PEACEFUL) {
            COMBAT.remove(zombie);
            return;
        }

        // With started at 1000 and a configured delay of 200, the call fires on the first tick at
        // or after game time 1200.
        if (level.getGameTime() - combat.started() < SPConfig.i("Zombie call delay")) {
            return;
        }

        // One call only per zombie.
        COMBAT.remove(zombie);
        // hurt checks this tag, so later hits on this zombie never create a new record and the
        // call cannot repeat.
        zombie.addTag(CALLED_TAG);

        // The search area is the bounding box grown by the radius, a box rather than a sphere, so
        // allies in its corners reach further than the radius. The caller and zombies allied with
        // the player are skipped.
        List<Zombie> allies = level.getEntitiesOfClass(
            Zombie.class, zombie.getBoundingBox().inflate(SPConfig.n("Zombie ally and player radius")),
            ally -> ally != zombie && ally.isAlive() && !ally.isAlliedTo(player)
        );
        for (Zombie ally : allies) {
            ally.setTarget(player);
        }

        // The population count always covers at least 16 blocks, even when the ally radius is
        // configured smaller.
        double capRadius = Math.max(16.0, SPConfig.n("Zombie ally and player radius"));
        // The caller is alive and inside its own grown box, so it counts toward the cap.
        int nearby = level.getEntitiesOfClass(
            Zombie.class, zombie.getBoundingBox().inflate(capRadius), LivingEntity::isAlive
        ).size();
        // With a cap of 10 and 7 zombies nearby, room is 3, so a random count of 5 is cut to 3
        // summon attempts; a crowd already over the cap gives 0.
        int room = Math.max(0, SPConfig.i("Zombie nearby population cap") - nearby);
        int wanted = Math.min(room, SPConfig.random("Zombie reinforcement count", level.getRandom()));
        for (int i = 0; i < wanted; i++) {
            // Each call places at most one zombie, and failed placements are not retried, so fewer
            // than wanted may appear.
            summon(level, zombie, player);
        }

        level.playSound(null, zombie.blockPosition(), SoundEvents.ZOMBIE_AMBIENT, SoundSource.HOSTILE, 1.5F, 0.7F);
        level.sendParticles(ParticleTypes.ANGRY_VILLAGER, zombie.getX(), zombie.getY() + 1.7,
            zombie.getZ(), 5, 0.3, 0.2, 0.3, 0.0);
    }

    private static void summon(ServerLevel level, Zombie caller, Player target) {
        RandomSource random = level.getRandom();
        // Tries at most 64 random horizontal offsets, then gives up silently without spawning
        // anything.
        for (int attempt = 0; attempt < 64; attempt++) {
            int dx = random.nextInt(25) - 12;
            int dz = random.nextInt(25) - 12;
            // Offsets closer than 6 blocks are skipped: (3, 5) gives 34 and is rejected, while (6,
            // 0) gives 36 and is kept. The range is a square, so accepted spots can be up to about
            // 17 blocks away at the corners.
            if (dx * dx + dz * dz < 36) {
                continue; // enforce minimum call distance = 6
            }

            // Tries the caller's own height first, then one and two blocks above and below, and
            // uses the first height that passes.
            for (int dy : new int[] {0, 1, -1, 2, -2}) {
                BlockPos pos = caller.blockPosition().offset(dx, dy, dz);
                // The spot must be loaded, inside the world border and free of fluid at foot and
                // head height, and it must stand on a block with a sturdy top face.
                if (!level.hasChunkAt(pos) || !level.getWorldBorder().isWithinBounds(pos)
                    || !level.getFluidState(pos).isEmpty()
                    || !level.getFluidState(pos.above()).isEmpty()
                    || !level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) {
                    continue;
                }

                Zombie reinforcement =
                    EntityTypes.ZOMBIE.create(level, EntitySpawnReason.REINFORCEMENT);
                // If the entity cannot be created, this whole summon stops instead of trying more
                // spots.
                if (reinforcement == null) {
                    return;
                }

                reinforcement.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                // When the zombie's box collides with something or touches liquid, the next height
                // or offset is tried; the unused entity is never added to the level.
                if (!level.noCollision(reinforcement)
                    || level.containsAnyLiquid(reinforcement.getBoundingBox())) {
                    continue;
                }

                reinforcement.finalizeSpawn(
                    level, level.getCurrentDifficultyAt(pos),
                    EntitySpawnReason.REINFORCEMENT, null
                );
                // Reinforcements must not chain-call even if their attribute is non-default.
                AttributeInstance chance = reinforcement.getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE);
                // This is done after finalizeSpawn, so nothing applied to the attribute during
                // spawn setup remains.
                chance.removeModifiers();
                chance.setBaseValue(0.0);
                // hurt ignores zombies with this tag, so reinforcements never start a call of
                // their own.
                reinforcement.addTag(REINFORCEMENT_TAG);
                reinforcement.setTarget(target);
                level.addFreshEntity(reinforcement);
                // Stops after the first successful placement, so each summon adds exactly one
                // zombie or none.
                return;
            }
        }
    }
}

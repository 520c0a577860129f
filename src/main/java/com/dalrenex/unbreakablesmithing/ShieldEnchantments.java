/*
 * Applies shield enchantment effects through static hooks that other code calls. level reads an
 * enchantment's capped level; the other methods turn levels into changes to wear, recovery time,
 * damage taken, knockback and bash results. A per-entity State in a weak map links tick, which
 * records horizontal movement and expires sundering, to the bash methods and to blocked. blocked
 * queues projectile reflections that a later tick applies. Movement bonuses, the steadfast
 * modifier and sundering expiry all depend on tick running for the entity each game tick.
 */
package com.dalrenex.unbreakablesmithing;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.Vec3;

public final class ShieldEnchantments {
    /**
     * Maximum level per enchantment name on normal shields. SPIKED holds the spiked-shield limits,
     * and SHARED holds names valid on both types; SHARED is checked first in level.
     */
    public static final Map<String, Integer> NORMAL = Map.of(
            "bulwark", 3, "deflection", 3, "steadfast", 2,
            "quick_guard", 3, "ward", 3, "guardian", 1);
    public static final Map<String, Integer> SPIKED = Map.of(
            "impaling_spikes", 3, "reprisal", 3, "crushing_blow", 3,
            "momentum", 3, "sundering", 2, "vicious_guard", 3, "relentless", 1);
    public static final Map<String, Integer> SHARED = Map.of(
            "fortification", 3, "fire_ward", 1, "blast_ward", 1,
            "enduring_guard", 1);

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("smithing_progression", path);
    }

    private static final Identifier STEADFAST = id("steadfast");
    private static final Identifier SUNDERING = id("sundering");
    /**
     * Keys are held weakly, so an entity that is no longer otherwise reachable drops its State
     * entry; REFLECTIONS works the same way for projectiles.
     */
    private static final Map<LivingEntity, State> STATES = new WeakHashMap<>();
    private static final Map<Projectile, Reflection> REFLECTIONS = new WeakHashMap<>();
    // Prevents thorns damage from triggering another retaliation.
    private static boolean retaliating;

    /**
     * Fields ending in Until are game times. motion is the last measured horizontal speed as a 0
     * to 1 fraction, and previous is the position from the prior tick.
     */
    private static final class State {
        long sunderingUntil;
        long guardianUntil;
        long movingUntil;
        double motion;
        Vec3 previous;
    }

    /**
     * when is the earliest game time for the redirect. direction is the fallback aim if the
     * attacker has died, and speed is the fixed launch speed.
     */
    private record Reflection(
            long when, Vec3 direction, LivingEntity defender,
            Entity attacker, double speed) {
    }

    private static State state(LivingEntity entity) {
        return STATES.computeIfAbsent(entity, ignored -> new State());
    }

    /**
     * Returns 0 for empty or non-shield stacks, and for names that are neither shared nor valid
     * for this shield type, so a spiked-only enchantment on a normal shield does nothing. The
     * first matching enchantment is clamped to 0..max; for example, reprisal 5 on a spiked shield
     * reads as 3.
     */
    public static int level(ItemStack stack, String name) {
        if (stack.isEmpty() || ShieldItems.tier(stack) < 0) return 0;
        boolean spiked = ShieldItems.spiked(stack);
        int max = SHARED.getOrDefault(name, (spiked ? SPIKED : NORMAL).getOrDefault(name, 0));
        if (max == 0) return 0;
        for (Object2IntMap.Entry<Holder<Enchantment>> e : stack.getEnchantments().entrySet()) {
            boolean match = e.getKey().unwrapKey()
                    .map(key -> key.identifier().equals(id(name)))
                    .orElse(false);
            if (match) return Math.min(max, Math.max(0, e.getIntValue()));
        }
        return 0;
    }

    /**
     * Factors multiply and the result has a floor of 0.15. Example: fortification 3, bulwark 2,
     * while blocking: 0.7 × 0.6 = 0.42.
     */
    public static double wearMultiplier(ItemStack stack, LivingEntity entity, boolean blocking) {
        double multiplier = 1 - 0.10 * level(stack, "fortification");
        if (blocking) {
            multiplier *= 1 - 0.20 * level(stack, "bulwark");
            if (level(stack, "enduring_guard") > 0 && entity.isBlocking()) {
                // Nothing for the first 100 ticks of blocking, then a linear ramp that caps at 30%
                // off once 300 ticks are reached.
                double ramp = Math.max(0.0, (entity.getTicksUsingItem() - 100) / 200.0);
                multiplier *= 1 - Math.min(0.30, 0.30 * ramp);
            }
            // This factor increases wear by 10% per level instead of reducing it.
            multiplier *= 1 + 0.10 * level(stack, "vicious_guard");
        }
        return Math.max(0.15, multiplier);
    }

    /**
     * Rounds the scaled amount randomly so the average equals the exact value. Example: 3 × 0.42 =
     * 1.26 gives 1, or 2 with probability 0.26. Amounts of zero or less pass through unchanged.
     */
    public static int wear(ItemStack stack, LivingEntity entity, int amount, boolean blocking) {
        if (amount <= 0) return amount;
        double scaled = amount * wearMultiplier(stack, entity, blocking);
        int whole = (int) scaled;
        if (entity.getRandom().nextDouble() < scaled - whole) whole++;
        return whole;
    }

    /**
     * Example: 100 ticks with quick_guard 3 gives ceil(70) = 70; the result is never below 1.
     */
    public static int recovery(ItemStack stack, int ticks) {
        return Math.max(1, (int) Math.ceil(ticks * (1 - 0.10 * level(stack, "quick_guard"))));
    }

    /**
     * Applies only while the entity is blocking with a recognized shield in use. The factors
     * stack: an explosion against ward 3 and blast_ward 1 gives 0.76 × 0.8 = 0.608.
     */
    public static float guardedDamage(LivingEntity entity, DamageSource source, float amount) {
        if (!entity.isBlocking()) return amount;
        ItemStack shield = entity.getUseItem();
        if (ShieldItems.tier(shield) < 0) return amount;
        double multiplier = 1.0;
        boolean projectile = source.is(DamageTypeTags.IS_PROJECTILE);
        boolean explosion = source.is(DamageTypeTags.IS_EXPLOSION);
        // Projectile damage never gets ward, even when it is also an explosion, but it still gets
        // blast_ward and fire_ward.
        if (!projectile && (explosion || source.is(DamageTypes.MAGIC)
                || source.is(DamageTypes.INDIRECT_MAGIC) || source.is(DamageTypes.WITHER)
                || source.is(DamageTypes.DRAGON_BREATH))) {
            multiplier *= 1 - 0.08 * level(shield, "ward");
        }
        if (source.is(DamageTypeTags.IS_FIRE)) {
            multiplier *= 1 - 0.20 * level(shield, "fire_ward");
        }
        if (explosion) multiplier *= 1 - 0.20 * level(shield, "blast_ward");
        return (float) (amount * multiplier);
    }

    /**
     * Runs only on the server. Steps that move more than 0.05 blocks and less than 2 blocks in a
     * tick count as motion; larger jumps are ignored. Example: 0.1 blocks gives motion 0.5, which
     * stays valid for 8 ticks.
     */
    public static void tick(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel level)) return;
        State state = state(entity);
        long now = level.getGameTime();
        if (state.previous != null) {
            double distanceSqr = entity.position().subtract(state.previous).horizontalDistanceSqr();
            if (distanceSqr > 0.0025 && distanceSqr < 4.0) {
                state.movingUntil = now + 8;
                state.motion = Math.min(1.0, Math.sqrt(distanceSqr) / 0.20);
            }
        }
        state.previous = entity.position();
        AttributeInstance knockback = entity.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        // Steadfast adds 0.10 knockback resistance per level, and only while blocking.
        double expected = entity.isBlocking() ? 0.10 * level(entity.getUseItem(), "steadfast") : 0.0;
        if (knockback != null) {
            AttributeModifier current = knockback.getModifier(STEADFAST);
            // The modifier is swapped only when its amount differs, so a steady value is not
            // removed and re-added every tick.
            boolean changed = current == null
                    || current.amount() != expected;
            if (changed) {
                knockback.removeModifier(STEADFAST);
                if (expected > 0) knockback.addTransientModifier(new AttributeModifier(
                        STEADFAST, expected, AttributeModifier.Operation.ADD_VALUE));
            }
        }
        // Expiry is checked in the target's own tick, so the armor penalty lasts until tick runs
        // for that entity.
        if (state.sunderingUntil > 0 && now >= state.sunderingUntil) {
            AttributeInstance armor = entity.getAttribute(Attributes.ARMOR);
            if (armor != null) armor.removeModifier(SUNDERING);
            state.sunderingUntil = 0;
        }
        // One shared queue for all entities: whichever entity ticks first in the projectile's
        // level at or after the entry's time applies it. Removed projectiles are purged on the
        // way.
        if (REFLECTIONS.isEmpty()) return;
        var iterator = REFLECTIONS.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            Projectile projectile = entry.getKey();
            Reflection reflection = entry.getValue();
            if (projectile.isRemoved()) {
                iterator.remove();
                continue;
            }
            // Entries in other levels, or not yet due, stay queued for a later tick.
            if (projectile.level() != level || now < reflection.when()) continue;
            iterator.remove();
            if (!reflection.defender().isAlive()) continue;
            // Aims at the attacker's current eyes if it still lives, otherwise at where it stood
            // when the shot was blocked.
            Vec3 direction = reflection.attacker().isAlive()
                    ? reflection.attacker().getEyePosition().subtract(projectile.position()).normalize()
                    : reflection.direction();
            projectile.setOwner(reflection.defender());
            projectile.setDeltaMovement(direction.scale(reflection.speed()));
            // Yaw and pitch are derived from the new direction in degrees, and hurtMarked flags
            // the velocity change for sending to clients.
            projectile.setYRot((float) (Math.atan2(direction.x, direction.z) * 180.0 / Math.PI));
            projectile.setXRot((float) (Math.atan2(direction.y, direction.horizontalDistance()) * 180.0 / Math.PI));
            projectile.hurtMarked = true;
        }
    }

    /**
     * An enemy is any other live, non-spectator entity that is not allied; between two players it
     * also has to pass canHarmPlayer.
     */
    public static boolean enemy(LivingEntity defender, LivingEntity candidate) {
        return defender != candidate && candidate.isAlive() && !candidate.isSpectator()
                && !defender.isAlliedTo(candidate)
                && (!(defender instanceof Player defenderPlayer) || !(candidate instanceof Player candidatePlayer)
                || defenderPlayer.canHarmPlayer(candidatePlayer));
    }

    public static void blocked(LivingEntity defender, ItemStack shield, DamageSource source, float amount) {
        if (amount <= 0 || !(defender.level() instanceof ServerLevel level)) return;
        if (ShieldItems.tier(shield) < 0) return;
        long now = level.getGameTime();
        if (level(shield, "guardian") > 0 && now >= state(defender).guardianUntil) {
            state(defender).guardianUntil = now + 100;
            for (var ally : level.getEntitiesOfClass(LivingEntity.class, defender.getBoundingBox().inflate(5),
                    e -> e != defender && e.isAlive() && defender.isAlliedTo(e))) {
                if (defender.distanceToSqr(ally) <= 25 && defender.hasLineOfSight(ally)) ally.addEffect(
                        new MobEffectInstance(MobEffects.RESISTANCE, 60, 0, true, true, true), defender);
            }
        }
        // Melee means a non-projectile hit whose direct entity is a living entity.
        boolean melee = !source.is(DamageTypeTags.IS_PROJECTILE)
                && source.getDirectEntity() instanceof LivingEntity;
        if (melee && !retaliating && source.getDirectEntity() instanceof LivingEntity attacker
                && enemy(defender, attacker)) {
            // Example: reprisal 3 and vicious_guard 3 deal 1.5 + 2.25 = 3.75 thorns damage.
            float damage = 0.5f * level(shield, "reprisal")
                    + 0.75f * level(shield, "vicious_guard");
            if (damage > 0) {
                // The finally block clears the flag even if the damage call throws, so retaliation
                // is not blocked forever.
                retaliating = true;
                try {
                    attacker.hurtServer(level, defender.damageSources().thorns(defender), damage);
                } finally {
                    retaliating = false;
                }
            }
        }
        // Each deflection level adds 8 blocks of range and a 20% chance. Example at level 3: a
        // 36-block range, a 60% chance, and a 2.0-speed arrow returning at 2.0 × 0.95 = 1.9,
        // clamped to 0.5..3.
        int deflection = level(shield, "deflection");
        if (deflection > 0 && source.is(DamageTypeTags.IS_PROJECTILE)
                && source.getDirectEntity() instanceof Projectile projectile
                && projectile.getOwner() instanceof LivingEntity target
                && enemy(defender, target)
                && defender.distanceToSqr(target) <= Math.pow(12 + 8 * deflection, 2)
                && defender.hasLineOfSight(target)
                && defender.getRandom().nextFloat() < 0.20f * deflection) {
            // Redirected on the next tick, see tick().
            REFLECTIONS.put(projectile, new Reflection(now + 1,
                    target.getEyePosition().subtract(projectile.position()).normalize(),
                    defender, target, Math.min(3.0, Math.max(
                            0.5, projectile.getDeltaMovement().length() * (0.65 + 0.10 * deflection)))));
        }
    }

    /**
     * The momentum bonus scales with motion recorded by tick, and only within its 8-tick window.
     * Example: base 4, impaling 3, momentum 3, full motion: 7 × 1.3 = 9.1.
     */
    public static float bashDamage(Player player, ItemStack shield, float amount) {
        double moving = state(player).movingUntil >= player.level().getGameTime() ? state(player).motion : 0;
        return (float) ((amount + level(shield, "impaling_spikes"))
                * (1 + 0.10 * level(shield, "momentum") * moving));
    }

    /**
     * Example: crushing_blow 3 adds 0.45 and momentum 3 at full motion adds 0.3.
     */
    public static double bashKnockback(Player player, ItemStack shield, double strength) {
        double moving = state(player).movingUntil >= player.level().getGameTime() ? state(player).motion : 0;
        return strength + 0.15 * level(shield, "crushing_blow")
                + 0.10 * level(shield, "momentum") * moving;
    }

    public static void bashHit(Player player, ItemStack shield, LivingEntity target) {
        int crushing = level(shield, "crushing_blow");
        if (crushing >= 2) target.addEffect(new MobEffectInstance(
                MobEffects.SLOWNESS, crushing == 2 ? 10 : 20, crushing - 2), player);
        int sundering = level(shield, "sundering");
        AttributeInstance armor = target.getAttribute(Attributes.ARMOR);
        if (sundering > 0 && armor != null) {
            armor.removeModifier(SUNDERING);
            armor.addTransientModifier(new AttributeModifier(SUNDERING,
                    -0.10 * sundering, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            state(target).sunderingUntil = target.level().getGameTime() + 40L * sundering;
        }
    }

    public static int bashCooldown(ItemStack shield, int base, boolean miss) {
        // A missed bash with relentless uses 75% of the base, rounded up, instead of the
        // quick_guard reduction. Example: 80 ticks gives 60.
        if (miss && level(shield, "relentless") > 0) return Math.max(1, (int) Math.ceil(base * 0.75));
        return recovery(shield, base);
    }
}

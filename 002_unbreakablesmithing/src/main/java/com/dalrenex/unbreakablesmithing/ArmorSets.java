package com.dalrenex.unbreakablesmithing;

import com.dalrenex.orelanterns.OreColors;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The graduated full-set armor bonuses, computed on demand. */
public final class ArmorSets {
    /**
     * The fixed ids let each tick find and replace the modifier it added before, so modifiers
     * never stack.
     */
    private static final Identifier SPEED = Identifier.fromNamespaceAndPath("smithing_progression", "set_speed");
    private static final Identifier KNOCKBACK = Identifier.fromNamespaceAndPath("smithing_progression", "set_knockback");

    private ArmorSets() {}

    /** A wearable piece's tier. A broken piece counts as no piece, so one bad slot breaks the set. */
    public static String itemTier(ItemStack stack) {
        // An empty tier never matches another piece, so tier() returns "" for the whole set.
        return BrokenEquipment.broken(stack) ? "" : descriptionTier(stack);
    }

    /** A piece's tier as its name states it, so a tooltip can call a broken piece the mail or plate it was. */
    public static String descriptionTier(ItemStack stack) {
        if (stack.isEmpty()) return "";
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        for (String tier : new String[]{"leather", "chainmail", "copper", "iron", "gold", "diamond", "netherite", "echo"}) {
            // Echo pieces live in this mod's namespace; every other tier is vanilla, and gold
            // items are named "golden_".
            String prefix = tier.equals("echo") ? "smithing_progression:echo_"
                    : "minecraft:" + (tier.equals("gold") ? "golden" : tier) + "_";
            // The remainder must be exactly a slot name, so an id such as an iron horse armor or
            // an iron_helmet variant with a suffix gives no tier.
            if (id.startsWith(prefix) && List.of("helmet", "chestplate", "leggings", "boots")
                    .contains(id.substring(prefix.length()))) return tier;
        }
        return "";
    }

    /** The enabled tier all four of the wearer's pieces share, or "". */
    public static String tier(LivingEntity wearer) {
        // Only players and player bodies get set bonuses; mobs wearing a full set get nothing.
        if (!SPConfig.b("Armor set bonuses") || !(wearer instanceof Player) && !PlayerBodies.isBody(wearer)) return "";
        String tier = itemTier(wearer.getItemBySlot(EquipmentSlot.HEAD));
        if (tier.isEmpty()) return "";
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET})
            if (!tier.equals(itemTier(wearer.getItemBySlot(slot)))) return "";
        JsonObject all = SPConfig.o("Per-tier armor set bonuses");
        // A tier missing from the config gives no bonus; a present tier is on unless it sets
        // "enabled" to false.
        return all.has(tier) && ConfigValues.flag(all.getAsJsonObject(tier), "enabled", true) ? tier : "";
    }

    /** One bonus stat, clamped to its sane range. */
    public static double value(LivingEntity wearer, String key) {
        String tier = tier(wearer);
        if (tier.isEmpty()) return 0;
        JsonObject rule = SPConfig.o("Per-tier armor set bonuses").getAsJsonObject(tier);
        if (!rule.has(key)) return 0;
        // Every stat is a fraction in 0..1 except the echo cooldown, which is a tick count of up
        // to one million.
        return Math.clamp(rule.get(key).getAsDouble(), 0, key.equals("echoCooldownTicks") ? 1e6 : 1);
    }

    /** Keeps the set's speed and knockback modifiers in step with what the wearer has on. */
    public static void tick(LivingEntity wearer) {
        if (!(wearer.level() instanceof ServerLevel)) return;
        if (!(wearer instanceof Player) && !PlayerBodies.isBody(wearer)) return;
        // Knockback resistance is never granted; a zero amount only clears an old modifier.
        attribute(wearer, Attributes.MOVEMENT_SPEED, SPEED, value(wearer, "movement"),
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        // Passing zero removes any knockback modifier left from before and adds none.
        attribute(wearer, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK, 0, AttributeModifier.Operation.ADD_VALUE);
    }

    private static void attribute(LivingEntity entity, Holder<Attribute> type, Identifier id, double amount,
                                  AttributeModifier.Operation operation) {
        AttributeInstance instance = entity.getAttribute(type);
        if (instance == null) return;
        AttributeModifier previous = instance.getModifier(id);
        // Skipping an unchanged amount avoids removing and re-adding the modifier on every tick.
        if (previous != null && previous.amount() == amount) return;
        instance.removeModifier(id);
        // A zero amount, for example after taking a piece off, leaves the attribute without the
        // modifier.
        if (amount > 0) instance.addTransientModifier(new AttributeModifier(id, amount, operation));
    }

    /** The wearer's damage after the set's general, projectile and fire reductions. */
    public static float damage(LivingEntity wearer, DamageSource source, float damage) {
        double reduction = value(wearer, "damageReduction");
        if (source.is(DamageTypeTags.IS_PROJECTILE))
            reduction = 1 - (1 - reduction) * (1 - value(wearer, "projectileReduction"));
        if (source.is(DamageTypeTags.IS_FIRE))
            reduction = 1 - (1 - reduction) * (1 - value(wearer, "fireReduction"));
        return (float) (damage * (1 - reduction));
    }

    /** Shorter healing channel for set wearers. */
    public static int healingTicks(LivingEntity healer, int ticks) {
        // A healing speed of 0.5 turns 40 ticks into ceil(40 / 1.5) = 27; the result is at least
        // one tick.
        return Math.max(1, (int) Math.ceil(ticks / (1 + value(healer, "healingSpeed"))));
    }

    /** Wear reduced by the set; the fraction is rounded at random so the average stays exact. */
    public static int reducedWear(LivingEntity wearer, int amount, String key) {
        double exact = amount * (1 - value(wearer, key));
        int base = (int) Math.floor(exact);
        // For 3 wear at 0.5 reduction, exact is 1.5: the result is 1 or 2 with equal odds,
        // averaging 1.5.
        return base + (wearer.getRandom().nextDouble() < exact - base ? 1 : 0);
    }

    /** Averaged experience bonus for the wearer. */
    public static int xp(LivingEntity player, int amount) {
        double exact = amount * (1 + value(player, "experience"));
        int base = (int) Math.floor(exact);
        // For 5 experience at a 0.3 bonus, exact is 6.5, giving 6 or 7 with equal odds.
        return base + (player.getRandom().nextDouble() < exact - base ? 1 : 0);
    }

    /** Ore experience; only the current player harvest of a natural ore at this position receives the wearer bonus. */
    public static int oreXP(ServerLevel level, BlockPos pos, int amount) {
        FiberHarvest.Harvest harvest = FiberHarvest.current();
        // Experience is only raised when the harvest in progress is by a player, in this level, at
        // this position, and the block has a natural ore colour; otherwise the amount is
        // unchanged.
        return harvest != null && harvest.player != null && harvest.level == level && harvest.pos.equals(pos)
                && OreColors.naturalColor(harvest.plant) >= 0 ? xp(harvest.player, amount) : amount;
    }

    /**
     * Last Echo: keeps a set wearer alive at one health, once per cooldown. Returns whether it fired.
     */
    public static boolean lastEcho(LivingEntity wearer) {
        if (!(wearer.level() instanceof ServerLevel level)) return false;
        // A tier with no positive cooldown has no Last Echo.
        if (value(wearer, "echoCooldownTicks") <= 0) return false;
        // Overworld time keeps counting the same across dimension changes.
        long now = level.getServer().overworld().getGameTime();
        ArmorSetAccess access = (ArmorSetAccess) wearer;
        if (now < access.smithing$echoReady()) return false;
        // The cooldown starts now, so the echo cannot be spent again until it has passed.
        access.smithing$echoReady(now + (long) value(wearer, "echoCooldownTicks"));
        wearer.setHealth(1.0F);
        // Twenty ticks of invulnerability keep the blow that triggered the echo from being
        // followed straight away by another.
        wearer.setInvulnerableTime(20);
        // Clearing fall distance and fire stops the same fall or burn from killing the wearer at
        // one health.
        wearer.fallDistance = 0;
        wearer.clearFire();
        if (wearer instanceof ServerPlayer saved)
            saved.sendSystemMessage(Component.literal("Last Echo saved you. It will recover in five minutes."));
        return true;
    }
}

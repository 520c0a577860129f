/*
 * Works out full-armor-set bonuses from config and applies them to players and player bodies only.
 * descriptionTier maps an item's registry id to a tier name, itemTier also rejects broken pieces,
 * tier demands that all four armor slots share one tier enabled under "Per-tier armor set
 * bonuses", and value reads that tier's number for a key, clamped. The remaining methods feed
 * those numbers into movement speed, damage, healing time, wear, experience, and a one-time death
 * save whose cooldown is stored through ArmorSetAccess.
 */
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

public final class ArmorSets {
    /**
     * Fixed modifier ids, so attribute() can find and replace the modifier it added earlier
     * instead of stacking a new one.
     */
    private static final Identifier SPEED = Identifier.fromNamespaceAndPath("smithing_progression", "set_speed");
    private static final Identifier KNOCKBACK = Identifier.fromNamespaceAndPath("smithing_progression", "set_knockback");

    private ArmorSets() {}

    public static String itemTier(ItemStack stack) {
        return BrokenEquipment.broken(stack) ? "" : descriptionTier(stack);
    }

    public static String descriptionTier(ItemStack stack) {
        if (stack.isEmpty()) return "";
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        // Example: "minecraft:golden_boots" matches the gold prefix "minecraft:golden_" and leaves
        // "boots", so it returns "gold". The suffix must be exactly one of the four piece names,
        // so "minecraft:iron_horse_armor" leaves "horse_armor" and matches nothing.
        for (String tier : new String[]{"leather", "chainmail", "copper", "iron", "gold", "diamond", "netherite", "echo"}) {
            String prefix = tier.equals("echo") ? "smithing_progression:echo_" : "minecraft:" + (tier.equals("gold") ? "golden" : tier) + "_";
            if (id.startsWith(prefix) && List.of("helmet", "chestplate", "leggings", "boots").contains(id.substring(prefix.length()))) return tier;
        }
        return "";
    }

    public static String tier(LivingEntity wearer) {
        // Returns no tier when bonuses are switched off or the entity is neither a player nor a
        // player body.
        if (!SPConfig.b("Armor set bonuses") || !(wearer instanceof Player) && !PlayerBodies.isBody(wearer)) return "";
        // The helmet picks the candidate tier, and the other three slots must then equal it
        // exactly.
        String tier = itemTier(wearer.getItemBySlot(EquipmentSlot.HEAD));
        if (tier.isEmpty()) return "";
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            if (!tier.equals(itemTier(wearer.getItemBySlot(slot)))) return "";
        }
        JsonObject all = SPConfig.o("Per-tier armor set bonuses");
        return all.has(tier) && ConfigValues.flag(all.getAsJsonObject(tier), "enabled", true) ? tier : "";
    }

    public static double value(LivingEntity wearer, String key) {
        String tier = tier(wearer);
        if (tier.isEmpty()) return 0;
        JsonObject rule = SPConfig.o("Per-tier armor set bonuses").getAsJsonObject(tier);
        if (!rule.has(key)) return 0;
        // Bonus fractions are clamped to 0..1, and only echoCooldownTicks may go up to 1,000,000.
        // For example, a damageReduction of 1.5 becomes 1, and a negative value becomes 0.
        return Math.clamp(rule.get(key).getAsDouble(), 0, key.equals("echoCooldownTicks") ? 1_000_000 : 1);
    }

    public static void tick(LivingEntity wearer) {
        // Runs only on the server. Client-side entities and non-qualifying entities keep whatever
        // modifiers they already have.
        if (!(wearer.level() instanceof ServerLevel) || !(wearer instanceof Player) && !PlayerBodies.isBody(wearer)) return;
        attribute(wearer, Attributes.MOVEMENT_SPEED, SPEED, value(wearer, "movement"), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        // An amount of 0 makes attribute() remove any knockback modifier and add nothing back.
        attribute(wearer, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK, 0, AttributeModifier.Operation.ADD_VALUE);
    }

    private static void attribute(LivingEntity entity, Holder<Attribute> type, Identifier id, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = entity.getAttribute(type);
        if (instance == null) return;
        AttributeModifier previous = instance.getModifier(id);
        // When an existing modifier already has the wanted amount, the method returns early, so a
        // steady bonus is not removed and re-added on every tick.
        if (previous != null && previous.amount() == amount) return;
        instance.removeModifier(id);
        // Only a positive amount adds a modifier. A zero amount, for example when the set is
        // broken or removed, just clears the old one.
        if (amount > 0) instance.addTransientModifier(new AttributeModifier(id, amount, operation));
    }

    public static float damage(LivingEntity wearer, DamageSource source, float damage) {
        // Example: a base reduction of 0.2 with a projectileReduction of 0.5 gives 1 - 0.8 * 0.5 =
        // 0.6, so a 10-damage arrow deals 4.
        double reduction = value(wearer, "damageReduction");
        // extra reductions stack multiplicatively with the base reduction
        if (source.is(DamageTypeTags.IS_PROJECTILE)) reduction = 1 - (1 - reduction) * (1 - value(wearer, "projectileReduction"));
        if (source.is(DamageTypeTags.IS_FIRE)) reduction = 1 - (1 - reduction) * (1 - value(wearer, "fireReduction"));
        return (float) (damage * (1 - reduction));
    }

    public static int healingTicks(LivingEntity healer, int ticks) {
        // Divides the use time by 1 plus the healingSpeed bonus and rounds up. Example: 40 ticks
        // with 0.25 gives 40 / 1.25 = 32 ticks. The result is never below 1.
        return Math.max(1, (int) Math.ceil(ticks / (1 + value(healer, "healingSpeed"))));
    }

    public static int reducedWear(LivingEntity wearer, int amount, String key) {
        // Example: 3 points of wear with a 0.5 reduction gives 1.5, so the result is 1 or, half
        // the time, 2.
        double exact = amount * (1 - value(wearer, key));
        int base = (int) Math.floor(exact);
        // the fractional remainder becomes a chance of one more point
        return base + (wearer.getRandom().nextDouble() < exact - base ? 1 : 0);
    }

    public static int xp(LivingEntity player, int amount) {
        // Uses the same random rounding as reducedWear. Example: 5 experience with a 0.3 bonus
        // gives 6.5, so the result is 6 or 7.
        double exact = amount * (1 + value(player, "experience"));
        int base = (int) Math.floor(exact);
        return base + (player.getRandom().nextDouble() < exact - base ? 1 : 0);
    }

    public static int oreXP(ServerLevel level, BlockPos pos, int amount) {
        // The bonus applies only while a FiberHarvest is in progress for this exact level and
        // position, has a player, and its plant has a non-negative OreColors colour. Otherwise the
        // amount is returned unchanged.
        FiberHarvest.Harvest harvest = FiberHarvest.current();
        return harvest != null && harvest.player != null && harvest.level == level && harvest.pos.equals(pos)
                && OreColors.color(harvest.plant) >= 0 ? xp(harvest.player, amount) : amount;
    }

    public static boolean lastEcho(LivingEntity wearer) {
        // Returns true only when it has stopped this death. It returns false on the client and
        // whenever the tier gives no echoCooldownTicks.
        if (!(wearer.level() instanceof ServerLevel level) || value(wearer, "echoCooldownTicks") <= 0) return false;
        // The cooldown is measured on the overworld clock, so the stored ready time keeps its
        // meaning when the wearer changes dimension.
        long now = level.getServer().overworld().getGameTime();
        ArmorSetAccess access = (ArmorSetAccess) wearer;
        if (now < access.smithing$echoReady()) return false;
        access.smithing$echoReady(now + (long) value(wearer, "echoCooldownTicks"));
        // Leaves the wearer at 1 health with a short invulnerability window, no stored fall
        // distance and no fire, so lingering fall or burning damage does not kill them straight
        // away.
        wearer.setHealth(1);
        wearer.invulnerableTime = 20;
        wearer.fallDistance = 0;
        wearer.clearFire();
        if (wearer instanceof ServerPlayer player) player.sendSystemMessage(Component.literal("Last Echo saved you. It will recover in five minutes."));
        return true;
    }
}

/*
 * Computes a per-slot max-health bonus from vanilla armor pieces and echo pieces, and keeps it on
 * an entity as one transient MAX_HEALTH modifier per armor slot. update looks up each worn piece
 * by its registry id and replaces a slot's modifier only when the amount changes. It then clamps
 * current health to the new maximum.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

/** Grants extra max health per armor tier and keeps wearers of full echo armor from burning. */
public final class ArmorBenefits {
    /**
     * List order sets the bonus: a tier's index plus one, times 0.625 per piece, so echo at index
     * 7 gives 5.0 per piece and 20.0 for a full set.
     */
    private static final List<String> TIERS = List.of("leather", "copper", "chainmail",
            "iron", "golden", "diamond", "netherite", "echo");
    private static final Map<EquipmentSlot, String> PARTS = Map.of(
            EquipmentSlot.HEAD, "helmet",
            EquipmentSlot.CHEST, "chestplate",
            EquipmentSlot.LEGS, "leggings",
            EquipmentSlot.FEET, "boots");

    public static double healthBonus(final ItemStack stack, final EquipmentSlot slot) {
        final String part = PARTS.get(slot);
        if (part == null || stack.isEmpty()) return 0.0D;
        final var id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        for (int index = 0; index < TIERS.size(); index++) {
            // Only the echo tier uses the smithing_progression namespace and the others must be
            // minecraft items, so minecraft:iron_chestplate gives (3 + 1) × 0.625 = 2.5.
            final String namespace = index == 7 ? "smithing_progression" : "minecraft";
            if (id.getNamespace().equals(namespace) && id.getPath().equals(TIERS.get(index) + "_" + part)) {
                return (index + 1) * 0.625D;
            }
        }
        return 0.0D;
    }

    public static void update(final LivingEntity entity) {
        final AttributeInstance attribute = entity.getAttribute(Attributes.MAX_HEALTH);
        if (attribute == null) return;
        for (final EquipmentSlot slot : PARTS.keySet()) {
            final var modifierId = Identifier.fromNamespaceAndPath("smithing_progression",
                    "armor_health_" + slot.getName());
            final double amount = healthBonus(entity.getItemBySlot(slot), slot);
            final var previous = attribute.getModifier(modifierId);
            // An unchanged amount is skipped so the modifier is not removed and re-added on every
            // call.
            if (previous != null && previous.amount() == amount) continue;
            attribute.removeModifier(modifierId);
            if (amount > 0.0D) {
                attribute.addTransientModifier(new AttributeModifier(
                        modifierId, amount, AttributeModifier.Operation.ADD_VALUE));
            }
        }
        // Removing armor lowers max health, so current health is clamped to stay within it.
        if (entity.getHealth() > entity.getMaxHealth()) entity.setHealth(entity.getMaxHealth());
        if (fullEcho(entity)) entity.clearFire();
    }

    /**
     * True only when all four armor slots hold the EchoItems.GEAR entry for their part name.
     */
    public static boolean fullEcho(final LivingEntity entity) {
        for (final var slot : PARTS.entrySet()) {
            if (!entity.getItemBySlot(slot.getKey()).is(EchoItems.GEAR.get(slot.getValue()))) return false;
        }
        return true;
    }
}

/*
 * Builds an ordered, read-only map from tier name to bow when the class loads. The wood tier is
 * the vanilla bow, and each later tier is registered as a TierBowItem with its own damage,
 * durability and repair item. Parallel arrays indexed together supply those values, and all()
 * lists only the registered tiers.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BowItems {
    public static final Map<String, Item> TIERS = create();
    /**
     * Indexed in the same order as TIERS, from wood at 6 up to echo at 13. Entries 1 to 7 match
     * the damages passed to each TierBowItem.
     */
    public static final double[] DAMAGE = {6, 7, 8, 9, 10, 11, 12, 13};

    private static Map<String, Item> create() {
        LinkedHashMap<String, Item> values = new LinkedHashMap<>();
        values.put("wood", Items.BOW);
        // These four arrays run in parallel and must keep the same length and order. Index 0 is
        // stone with damage 7, 512 durability and cobblestone repair.
        String[] names = {"stone", "copper", "iron", "gold", "diamond", "netherite", "echo"};
        double[] damages = {7, 8, 9, 10, 11, 12, 13};
        int[] durabilities = {512, 640, 768, 1024, 1536, 2031, 3047};
        Item[] repairs = {
                Items.COBBLESTONE,
                Items.COPPER_INGOT,
                Items.IRON_INGOT,
                Items.GOLD_INGOT,
                Items.DIAMOND,
                Items.NETHERITE_INGOT,
                Items.NETHERITE_INGOT
        };
        for (int i = 0; i < names.length; i++) {
            ResourceKey<Item> key = ResourceKey.create(
                    Registries.ITEM,
                    Identifier.fromNamespaceAndPath("smithing_progression", names[i] + "_bow")
            );
            Item.Properties properties = new Item.Properties()
                    .setId(key)
                    .durability(durabilities[i])
                    .enchantable(1)
                    .repairable(repairs[i]);
            // Indexes 5 and 6 are netherite and echo.
            if (i >= 5) {
                // Netherite and echo bows survive fire and lava.
                properties.fireResistant();
            }
            // Registration happens during class initialization, so the first access to BowItems
            // registers every tier.
            Item bow = Registry.register(BuiltInRegistries.ITEM, key,
                    new TierBowItem(properties, damages[i]));
            values.put(names[i], bow);
        }
        // The LinkedHashMap keeps insertion order, so iteration runs from wood to echo.
        return Collections.unmodifiableMap(values);
    }

    /**
     * Drops the vanilla wood bow and returns the seven registered bows from stone to echo in tier
     * order.
     */
    public static List<Item> all() {
        return TIERS.entrySet()
                .stream()
                .filter(entry -> !entry.getKey().equals("wood"))
                .map(Map.Entry::getValue)
                .toList();
    }
}

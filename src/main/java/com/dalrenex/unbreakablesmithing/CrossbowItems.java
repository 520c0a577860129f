/*
 * Builds and registers the tiered crossbows when the class loads, keyed by tier name in insertion
 * order, with "wood" mapped to the existing Items.CROSSBOW. Each other tier gets a key in the
 * smithing_progression namespace, its own durability, enchantability 1, a repair item and a damage
 * value, which are passed to TierCrossbowItem. all() returns only the crossbows registered here.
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

public final class CrossbowItems {
    public static final Map<String, Item> TIERS = create();

    /**
     * Index 0 holds wood's 7, and indexes 1 to 7 hold the same values as the local damage array in
     * create(); the two arrays are separate, so a change to one does not reach the other.
     */
    public static final double[] DAMAGE = {7, 8, 9, 10, 11, 12, 13, 14};

    private static Map<String, Item> create() {
        LinkedHashMap<String, Item> map = new LinkedHashMap<>();
        map.put("wood", Items.CROSSBOW);
        // names, damage, durability and repair are parallel arrays read by the same index i, so
        // each must be at least as long as names.
        String[] names = {"stone", "copper", "iron", "gold", "diamond", "netherite", "echo"};
        double[] damage = {8, 9, 10, 11, 12, 13, 14};
        int[] durability = {512, 640, 768, 1024, 1536, 2031, 3047};
        Item[] repair = {
                Items.COBBLESTONE,
                Items.COPPER_INGOT,
                Items.IRON_INGOT,
                Items.GOLD_INGOT,
                Items.DIAMOND,
                Items.NETHERITE_INGOT,
                Items.NETHERITE_INGOT
        };
        for (int i = 0; i < names.length; i++) {
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
                    Identifier.fromNamespaceAndPath("smithing_progression", names[i] + "_crossbow"));
            Item.Properties properties = new Item.Properties()
                    .setId(key)
                    .durability(durability[i])
                    .enchantable(1)
                    .repairable(repair[i]);
            // Indexes 5 and 6 are netherite and echo, so only those two crossbows are fire
            // resistant.
            if (i >= 5) properties.fireResistant();
            map.put(names[i], Registry.register(BuiltInRegistries.ITEM, key,
                    new TierCrossbowItem(properties, damage[i])));
        }
        return Collections.unmodifiableMap(map);
    }

    public static List<Item> all() {
        // Skipping the "wood" key leaves the seven crossbows from create() in tier order.
        return TIERS.entrySet().stream().filter(e -> !e.getKey().equals("wood")).map(Map.Entry::getValue).toList();
    }
}

/*
 * Creates and registers the smithing_progression items this class holds, as static fields that are
 * set in declaration order the first time the class is loaded. Small helpers turn a path into a
 * ResourceKey, attach it to the Item.Properties and register either a plain Item or a subclass
 * (bandage, syringe, whetstone, fire sticks, spawn egg, block item) in the built-in item registry.
 * Three maps create template items by looping over tier and piece names: LEGACY, TIERS and
 * UNFIRED. UNFIRED is built from TIERS' keys. all() collects these fields and the other item
 * holders into one fixed listing order.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.component.ItemLore;

/** Template items, their crafting ingredients, bandages, foods and related items. */
public final class TemplateItems {
    public static final Item FIBER = register("fiber");
    public static final Item FIBER_STRING = register("fiber_string");
    /**
     * The float is the healing amount in half-hearts, so 1.0F is half a heart; the boolean marks
     * bandages that also remove poison.
     */
    public static final Item FIBER_BANDAGE = registerBandage("fiber_bandage", 1.0F, false);
    public static final Item REINFORCED_BANDAGE = registerBandage("reinforced_bandage", 8.0F, false);
    public static final Item FORTIFIED_BANDAGE = registerBandage("fortified_bandage", 12.0F, false);
    public static final Item CURE_BANDAGE = register("cure_bandage");
    public static final Item WEAKNESS_COMPOUND = register("weakness_compound");
    public static final Item CURE_MIXTURE = register("cure_mixture");
    public static final Item PLUNGER = register("plunger");

    public static final Item SYRINGE = registerLifeblood("syringe", false);
    /**
     * The boolean is passed unchanged to LifebloodSyringeItem: false for the empty SYRINGE, true
     * for the lifeblood one.
     */
    public static final Item LIFEBLOOD_SYRINGE = registerLifeblood("lifeblood_syringe", true);
    public static final Item CURE_SYRINGE = registerBandage("cure_syringe", 14.0F, false);
    public static final Item MEDICINAL_BANDAGE = registerBandage("medicinal_bandage", 14.0F, false);
    public static final Item RESTORATIVE_BANDAGE = registerBandage("restorative_bandage", 18.0F, true);
    public static final Item ECHO_BANDAGE = registerBandage("echo_bandage", 30.0F, true);

    /**
     * Uses the same key scheme as register, but builds a LifebloodSyringeItem that stacks to 16.
     */
    private static Item registerLifeblood(String path, boolean filled) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("smithing_progression", path));
        return Registry.register(BuiltInRegistries.ITEM, key,
            new LifebloodSyringeItem(new Item.Properties().setId(key).stacksTo(16), filled));
    }

    public static final Item SIMPLE_BANDAGE = registerBandage("simple_bandage", 2.0F, false);
    public static final Item BANDAGE = registerBandage("bandage", 4.0F, false);
    public static final Item HERBAL_BANDAGE = registerBandage("herbal_bandage", 6.0F, false);
    public static final Item HONEY_BANDAGE = registerBandage("honey_bandage", 6.0F, true);
    public static final Item GOLDEN_BANDAGE = registerBandage("golden_bandage", 10.0F, false);
    public static final Item MEDKIT = registerBandage("medkit", 16.0F, true);
    public static final Item ECHO_SALVE = registerBandage("echo_salve", 20.0F, true);

    /**
     * healing and removesPoison are passed unchanged to BandageItem and are also turned into a
     * single fixed lore line, so the tooltip always matches the numbers given here.
     */
    private static Item registerBandage(String path, float healing, boolean removesPoison) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("smithing_progression", path));
        // The value 1.0 is a special case that reads "Heals 0.5 heart". For other values the cast
        // to int happens before the division, so 6.0 gives 3, and HONEY_BANDAGE reads "Heals 3
        // hearts; removes poison". Values up to 2.0 keep the singular, so 2.0 reads "Heals 1
        // heart".
        Component lore = Component.literal("Heals "
            + (healing == 1.0F ? "0.5" : Integer.toString((int) healing / 2)) + " heart"
            + (healing <= 2.0F ? "" : "s") + (removesPoison ? "; removes poison" : ""));
        // Bandages that heal 16.0 or more stack to 4 (MEDKIT 16, RESTORATIVE_BANDAGE 18,
        // ECHO_SALVE 20, ECHO_BANDAGE 30); every other caller of this helper stacks to 16.
        return Registry.register(BuiltInRegistries.ITEM, key,
            new BandageItem(new Item.Properties().setId(key)
                .stacksTo(healing >= 16.0F ? 4 : 16)
                .component(DataComponents.LORE, new ItemLore(List.of(lore))),
                healing, removesPoison));
    }

    public static final Item FIRE_STICKS = registerFireSticks();

    /**
     * Setting a durability of 10 makes the item damageable with 10 uses, and in vanilla it also
     * limits the item to a stack of one.
     */
    private static Item registerFireSticks() {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("smithing_progression", "fire_sticks"));
        return Registry.register(BuiltInRegistries.ITEM, key,
            new FireSticksItem(new Item.Properties().setId(key).durability(10)));
    }

    public static final Item SCULK_GOLEM_SPAWN_EGG = registerSpawnEgg();

    /**
     * Reads ModEntities.SCULK_GOLEM while this class is initializing, which also starts
     * ModEntities' own initialization if it has not run yet.
     */
    private static Item registerSpawnEgg() {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("smithing_progression", "sculk_golem_spawn_egg"));
        return Registry.register(BuiltInRegistries.ITEM, key,
            new SpawnEggItem(new Item.Properties().setId(key).spawnEgg(ModEntities.SCULK_GOLEM)));
    }

    public static final Item SIEVE = registerSieve();

    /**
     * Registers the item first and then records the block-to-item link in Item.BY_BLOCK, so that
     * ModBlocks.SIEVE resolves to this item; without that link the block would have no item form.
     */
    private static Item registerSieve() {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("smithing_progression", "sieve"));
        BlockItem item = new BlockItem(ModBlocks.SIEVE,
            new Item.Properties().setId(key).useBlockDescriptionPrefix());
        BlockItem registered = Registry.register(BuiltInRegistries.ITEM, key, item);
        item.registerBlocks(Item.BY_BLOCK, item);
        return registered;
    }

    public static final Item PRIMITIVE_SMITHING_TABLE = registerPrimitiveSmithingTable();

    /**
     * Works the same way as registerSieve, but for the primitive smithing table block.
     */
    private static Item registerPrimitiveSmithingTable() {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("smithing_progression", "primitive_smithing_table"));
        BlockItem item = new BlockItem(ModBlocks.PRIMITIVE_SMITHING_TABLE,
            new Item.Properties().setId(key).useBlockDescriptionPrefix());
        BlockItem registered = Registry.register(BuiltInRegistries.ITEM, key, item);
        item.registerBlocks(Item.BY_BLOCK, item);
        return registered;
    }

    /**
     * A durability of 0 gives a whetstone that is not damageable; the echo, diamond and obsidian
     * whetstones below get 4000, 3000 and 2000 uses.
     */
    public static final Item WHETSTONE = registerWhetstone("whetstone", 0);
    public static final Item ECHO_WHETSTONE = registerWhetstone("echo_whetstone", 4000);

    public static final Item DIAMOND_SHARD = register("diamond_shard");

    public static final Item WITHER_BONE = register("wither_bone");

    public static final Item DIAMOND_WHETSTONE = registerWhetstone("diamond_whetstone", 3000);

    public static final Item OBSIDIAN_WHETSTONE = registerWhetstone("obsidian_whetstone", 2000);

    public static final Item MOLTEN_IRON_CORE = register("molten_iron_core");
    public static final Item PRISMATIC_CORE = register("prismatic_core");
    public static final Item ANCIENT_CARBON = register("ancient_carbon");
    public static final Item NETHERFORGED_CORE = register("netherforged_core");
    public static final Item DRAGON_HEART = register("dragon_heart");
    public static final Item ETERNAL_CORE = register("eternal_core");

    public static final Item UNBREAKING_TEMPLATE = register("unbreaking_template");
    public static final Item CLAY_TEMPLATE = register("clay_template");

    public static final Item FRIED_EGG = registerFood("fried_egg", 4, 4.0F);
    public static final Item EGG_SANDWICH = registerFood("egg_sandwich", 9, 7.0F);
    public static final Item JELLY_BREAD = registerFood("jelly_bread", 7, 6.0F);
    public static final Item TOAST = registerFood("toast", 6, 7.0F);
    public static final Item TOASTED_JELLY = registerFood("toasted_jelly", 8, 7.0F);
    public static final Item TOASTED_EGG_SANDWICH = registerFood("toasted_egg_sandwich", 10, 8.0F);
    public static final Item ROASTED_PUMPKIN = registerFood("roasted_pumpkin", 6, 5.0F);

    /**
     * FoodProperties is built directly, so saturation is the absolute amount, not a modifier; for
     * example, EGG_SANDWICH restores 9 hunger and 7.0 saturation. The false flag means the food
     * can only be eaten when the player is hungry.
     */
    private static Item registerFood(String path, int nutrition, float saturation) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("smithing_progression", path));
        return Registry.register(BuiltInRegistries.ITEM, key,
            new Item(new Item.Properties().setId(key)
                .food(new FoodProperties(nutrition, saturation, false))));
    }

    public static final Item CHAINMAIL_LINK = register("chainmail_link");

    /**
     * The legacy items are registered when the class loads even though all() does not list them.
     */
    public static final Map<String, Item> LEGACY = createLegacyTemplates();

    private TemplateItems() {}

    /**
     * Must stay declared above UNFIRED, because createUnfiredTemplates iterates TIERS.keySet() and
     * would find it null if TIERS were not yet set.
     */
    public static final Map<String, Item> TIERS = createSpecificTemplates();
    /** Unfired templates: one per entry of TIERS, plus an unbreaking one. */
    public static final Map<String, Item> UNFIRED = createUnfiredTemplates();

    /**
     * The keys mirror TIERS' keys in the same order, followed by "unbreaking". The key
     * "copper_pickaxe" registers "unfired_copper_pickaxe_template", which gives 85 entries in all.
     */
    private static Map<String, Item> createUnfiredTemplates() {
        LinkedHashMap<String, Item> result = new LinkedHashMap<>();
        for (String tier : TIERS.keySet()) {
            result.put(tier, register("unfired_" + tier + "_template"));
        }
        result.put("unbreaking", register("unfired_unbreaking_template"));
        return Collections.unmodifiableMap(result);
    }

    /**
     * Registers a plain Item with no extra properties. Every path shares the smithing_progression
     * namespace, so each path used across these helpers has to be distinct or the second
     * registration collides in the registry.
     */
    private static Item register(String path) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("smithing_progression", path));
        return Registry.register(BuiltInRegistries.ITEM, key,
            new Item(new Item.Properties().setId(key)));
    }

    private static Item registerWhetstone(String path, int durability) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("smithing_progression", path));
        // Any durability of 0 or less leaves the properties without a maximum damage, instead of
        // passing 0 to durability().
        return Registry.register(BuiltInRegistries.ITEM, key,
            new WhetstoneItem(durability > 0
                ? new Item.Properties().setId(key).durability(durability)
                : new Item.Properties().setId(key)));
    }

    /**
     * Registers the older combined {@code <tier>_tool_template} and {@code <tier>_armor_template}
     * items (no stone armor), plus a chainmail armor template.
     */
    private static Map<String, Item> createLegacyTemplates() {
        LinkedHashMap<String, Item> items = new LinkedHashMap<>();
        // Stone gets only "stone_tool"; the other five tiers get both "<tier>_tool" and
        // "<tier>_armor", for 11 entries, and the chainmail entry below makes 12. Each key maps to
        // the path with "_template" appended.
        for (String tier : List.of("stone", "copper", "iron", "gold", "diamond", "netherite")) {
            items.put(tier + "_tool", register(tier + "_tool_template"));
            if (!tier.equals("stone")) {
                items.put(tier + "_armor", register(tier + "_armor_template"));
            }
        }
        items.put("chainmail_armor", register("chainmail_armor_template"));
        return Collections.unmodifiableMap(items);
    }

    /** A template per tool type for each tier except chainmail, and per armor piece for each tier
     * except stone, followed by the smithing hammer templates. */
    private static Map<String, Item> createSpecificTemplates() {
        LinkedHashMap<String, Item> items = new LinkedHashMap<>();
        // Stone gets the 9 tool templates only, chainmail gets the 4 armor templates only, and
        // each of the other five tiers gets 13. Together that makes 78 entries, and the 6 hammer
        // templates bring the total to 84.
        for (String tier : List.of("stone", "copper", "chainmail", "iron", "gold", "diamond", "netherite")) {
            if (!tier.equals("chainmail")) {
                for (String tool : List.of("pickaxe", "axe", "shovel", "sword", "hoe", "spear", "bow", "crossbow", "shield")) {
                    // The key drops the "_template" suffix: key "iron_shield" maps to the item
                    // "iron_shield_template".
                    items.put(tier + "_" + tool, register(tier + "_" + tool + "_template"));
                }
            }
            if (!tier.equals("stone")) {
                for (String armor : List.of("leggings", "chestplate", "helmet", "boots")) {
                    items.put(tier + "_" + armor, register(tier + "_" + armor + "_template"));
                }
            }
        }
        // Smithing hammer template at each tool tier + echo; no stone/chainmail.
        for (String tier : List.of("copper", "iron", "gold", "diamond", "netherite", "echo")) {
            // Keys run from "copper_smithing_hammer" to "echo_smithing_hammer"; echo is a hammer
            // tier only.
            items.put(tier + "_smithing_hammer", register(tier + "_smithing_hammer_template"));
        }
        return Collections.unmodifiableMap(items);
    }

    /**
     * All items of this class and the other item holders, in listing order. The legacy
     * {@code <tier>_tool_template} and {@code <tier>_armor_template} items are not included.
     */
    public static List<Item> all() {
        // Calling all() first completes the class initialization, so each field listed here is
        // already set; List.of would throw on a null entry.
        ArrayList<Item> result = new ArrayList<>(List.of(FIBER, FIBER_STRING, FIBER_BANDAGE,
            REINFORCED_BANDAGE, FORTIFIED_BANDAGE, MEDICINAL_BANDAGE, WEAKNESS_COMPOUND, CURE_MIXTURE, PLUNGER,
            SYRINGE, LIFEBLOOD_SYRINGE, CURE_SYRINGE, RESTORATIVE_BANDAGE, ECHO_BANDAGE, SCULK_GOLEM_SPAWN_EGG, CLAY_TEMPLATE,
            FRIED_EGG, EGG_SANDWICH, JELLY_BREAD, TOAST, TOASTED_JELLY, TOASTED_EGG_SANDWICH, ROASTED_PUMPKIN, CHAINMAIL_LINK,
            WHETSTONE, ECHO_WHETSTONE, DIAMOND_SHARD, WITHER_BONE, OBSIDIAN_WHETSTONE, DIAMOND_WHETSTONE,
            MOLTEN_IRON_CORE, PRISMATIC_CORE, ANCIENT_CARBON, NETHERFORGED_CORE, DRAGON_HEART, ETERNAL_CORE,
            UNBREAKING_TEMPLATE, SIEVE, PRIMITIVE_SMITHING_TABLE));
        // The other holders' items follow this class's fixed list in the order written, so
        // changing the order of these calls changes the listing order.
        result.addAll(FlintTools.all());
        result.addAll(EchoItems.all());
        result.addAll(BowItems.all());
        result.addAll(CrossbowItems.all());
        result.addAll(ShieldItems.all());
        // The LinkedHashMap insertion order survives the unmodifiable wrapper, so templates appear
        // tier by tier, then the hammers, then the unfired templates in the same order.
        result.addAll(TIERS.values());
        result.addAll(UNFIRED.values());
        // Returns an unmodifiable copy, so callers cannot change the list, and a null from another
        // holder makes this call throw.
        return List.copyOf(result);
    }
}

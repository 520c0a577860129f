/*
 * Registers every item of the mod under the smithing_progression namespace as the static fields
 * are initialized. Small helpers each build a ResourceKey, set it on the item properties and add
 * the item to the item registry; bandages, foods, whetstones, the block items, the spawn egg and
 * plain ingredients each have their own helper. Three maps hold generated families of template
 * items keyed by material and piece. Initialization runs in declaration order, so TIERS must be
 * filled before UNFIRED reads it. all() gathers these items and the lists of several sibling item
 * classes into one immutable list.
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

/** Registers the mod's templates, materials, bandages, foods and utility items. */
public final class TemplateItems {
   public static final Item FIBER = TemplateItems.register("fiber");
   public static final Item FIBER_STRING = TemplateItems.register("fiber_string");
   /**
    * Each heal value goes to BandageItem and also sets the tooltip text and stack size: for
    * example, 1.0 reads "Heals 0.5 heart" and 4.0 reads "Heals 2 hearts".
    */
   public static final Item FIBER_BANDAGE = registerBandage("fiber_bandage", 1.0F, false);
   public static final Item REINFORCED_BANDAGE = registerBandage("reinforced_bandage", 8.0F, false);
   public static final Item FORTIFIED_BANDAGE = registerBandage("fortified_bandage", 12.0F, false);
   public static final Item MEDICINAL_BANDAGE = registerBandage("medicinal_bandage", 14.0F, false);
   public static final Item RESTORATIVE_BANDAGE = registerBandage("restorative_bandage", 18.0F, true);
   public static final Item ECHO_BANDAGE = registerBandage("echo_bandage", 30.0F, true);
   public static final Item SIMPLE_BANDAGE = registerBandage("simple_bandage", 2.0F, false);
   public static final Item BANDAGE = registerBandage("bandage", 4.0F, false);
   public static final Item HERBAL_BANDAGE = registerBandage("herbal_bandage", 6.0F, false);
   public static final Item HONEY_BANDAGE = registerBandage("honey_bandage", 6.0F, true);
   public static final Item GOLDEN_BANDAGE = registerBandage("golden_bandage", 10.0F, false);
   public static final Item MEDKIT = registerBandage("medkit", 16.0F, true);
   public static final Item ECHO_SALVE = registerBandage("echo_salve", 20.0F, true);

   /**
    * The lore line is literal text rather than a translation key, so it reads the same in every
    * language; the cleansing flag goes to BandageItem and also adds the poison note.
    */
   private static Item registerBandage(String path, float heal, boolean cleansing) {
      ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("smithing_progression", path));
      // The int cast binds before the division, so the value is halved and truncated: 6.0 gives
      // "3" and 10.0 gives "5". Only exactly 1.0 gets the special "0.5".
      String amount = heal == 1 ? "0.5" : Integer.toString((int) heal / 2);
      // A heal of 2 or less keeps "heart" singular: 2.0 gives "Heals 1 heart" and 6.0 gives "Heals
      // 3 hearts". Cleansing bandages such as HONEY_BANDAGE end with "; removes poison".
      Component lore = Component.literal("Heals " + amount + " heart" + (heal <= 2 ? "" : "s") + (cleansing ? "; removes poison" : ""));
      // The cut-off is 16. MEDKIT (16), RESTORATIVE_BANDAGE (18), ECHO_SALVE (20) and ECHO_BANDAGE
      // (30) stack to 4, while MEDICINAL_BANDAGE (14) still stacks to 16.
      Item.Properties properties = new Item.Properties()
         .setId(key)
         // Large heals stack smaller.
         .stacksTo(heal >= 16 ? 4 : 16)
         .component(DataComponents.LORE, new ItemLore(List.of(lore)));
      return Registry.register(BuiltInRegistries.ITEM, key, new BandageItem(properties, heal, cleansing));
   }

   public static final Item FIRE_STICKS = registerFireSticks();

   private static Item registerFireSticks() {
      ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("smithing_progression", "fire_sticks"));
      // Giving the item 10 durability also makes it damageable and limits it to a stack of one.
      return Registry.register(BuiltInRegistries.ITEM, key, new FireSticksItem(new Item.Properties().setId(key).durability(10)));
   }

   public static final Item SCULK_GOLEM_SPAWN_EGG = registerSpawnEgg();

   private static Item registerSpawnEgg() {
      ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("smithing_progression", "sculk_golem_spawn_egg"));
      // ModEntities.SCULK_GOLEM is read while this field initializes, so that entity type has to
      // be available by then.
      return Registry.register(BuiltInRegistries.ITEM, key, new SpawnEggItem(new Item.Properties().setId(key).spawnEgg(ModEntities.SCULK_GOLEM)));
   }

   public static final Item SIEVE = registerSieve();

   private static Item registerSieve() {
      ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("smithing_progression", "sieve"));
      BlockItem item = new BlockItem(ModBlocks.SIEVE, new Item.Properties().setId(key).useBlockDescriptionPrefix());
      item = (BlockItem) Registry.register(BuiltInRegistries.ITEM, key, item);
      // Registering the item does not link the block to it. registerBlocks adds the block-to-item
      // entry in Item.BY_BLOCK, so lookups from the sieve block find this item.
      item.registerBlocks(Item.BY_BLOCK, item);
      return item;
   }

   public static final Item PRIMITIVE_SMITHING_TABLE = registerPrimitiveSmithingTable();

   private static Item registerPrimitiveSmithingTable() {
      ResourceKey<Item> key = ResourceKey.create(
         Registries.ITEM,
         Identifier.fromNamespaceAndPath("smithing_progression", "primitive_smithing_table")
      );
      BlockItem item = new BlockItem(ModBlocks.PRIMITIVE_SMITHING_TABLE, new Item.Properties().setId(key).useBlockDescriptionPrefix());
      item = (BlockItem) Registry.register(BuiltInRegistries.ITEM, key, item);
      // This is the same block-to-item link as for the sieve, here for the primitive smithing
      // table.
      item.registerBlocks(Item.BY_BLOCK, item);
      return item;
   }
   /**
    * A maxUses of 0 gives WHETSTONE no durability, while the obsidian and echo kinds wear out
    * after 2000 and 4000 uses.
    */
   public static final Item WHETSTONE = registerWhetstone("whetstone", 0);
   public static final Item ECHO_WHETSTONE = registerWhetstone("echo_whetstone", 4000);
   public static final Item DIAMOND_SHARD = TemplateItems.register("diamond_shard");
   public static final Item WITHER_BONE = TemplateItems.register("wither_bone");
   public static final Item OBSIDIAN_WHETSTONE = registerWhetstone("obsidian_whetstone", 2000);

   public static final Item MOLTEN_IRON_CORE = TemplateItems.register("molten_iron_core");
   public static final Item PRISMATIC_CORE = TemplateItems.register("prismatic_core");
   public static final Item ANCIENT_CARBON = TemplateItems.register("ancient_carbon");
   public static final Item NETHERFORGED_CORE = TemplateItems.register("netherforged_core");
   public static final Item DRAGON_HEART = TemplateItems.register("dragon_heart");
   public static final Item ETERNAL_CORE = TemplateItems.register("eternal_core");
   public static final Item UNBREAKING_TEMPLATE = TemplateItems.register("unbreaking_template");
   public static final Item CLAY_TEMPLATE = TemplateItems.register("clay_template");
   public static final Item FRIED_EGG = registerFood("fried_egg", 4, 4.0F);
   public static final Item EGG_SANDWICH = registerFood("egg_sandwich", 9, 7.0F);
   public static final Item JELLY_BREAD = registerFood("jelly_bread", 7, 6.0F);
   public static final Item TOAST = registerFood("toast", 6, 7.0F);
   public static final Item TOASTED_JELLY = registerFood("toasted_jelly", 8, 7.0F);
   public static final Item TOASTED_EGG_SANDWICH = registerFood("toasted_egg_sandwich", 10, 8.0F);
   public static final Item ROASTED_PUMPKIN = registerFood("roasted_pumpkin", 6, 5.0F);
   public static final Item CHAINMAIL_LINK = TemplateItems.register("chainmail_link");

   private static Item registerFood(String path, int nutrition, float saturation) {
      ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("smithing_progression", path));
      return Registry.register(BuiltInRegistries.ITEM, key,
         new Item(new Item.Properties().setId(key).food(new FoodProperties(nutrition, saturation, false))));
   }

   private static Item registerWhetstone(String path, int maxUses) {
      ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("smithing_progression", path));
      // Durability is set only for a positive count; zero or a negative count leaves the item
      // undamageable.
      Item.Properties properties = maxUses > 0
         ? new Item.Properties().setId(key).durability(maxUses)
         : new Item.Properties().setId(key);
      return Registry.register(BuiltInRegistries.ITEM, key, new WhetstoneItem(properties));
   }

   /** One tool template and one armor template per material. */
   public static final Map<String, Item> LEGACY = TemplateItems.createLegacyTemplates();

   /** A template for each material and tool or armor piece. */
   public static final Map<String, Item> TIERS = TemplateItems.createSpecificTemplates();
   /**
    * Holds an unfired template for each TIERS key plus one for unbreaking, 79 in all. It has to be
    * declared after TIERS, because its builder reads TIERS during static initialization.
    */
   public static final Map<String, Item> UNFIRED = TemplateItems.createUnfiredTemplates();

   private TemplateItems() {
   }

   private static Map<String, Item> createUnfiredTemplates() {
      LinkedHashMap<String, Item> templates = new LinkedHashMap<>();
      // Follows the insertion order of TIERS, so the key "stone_pickaxe" becomes the item
      // "unfired_stone_pickaxe_template".
      for (String scope : TemplateItems.TIERS.keySet()) {
         templates.put(scope, TemplateItems.register("unfired_" + scope + "_template"));
      }
      templates.put("unbreaking", TemplateItems.register("unfired_unbreaking_template"));
      return Collections.unmodifiableMap(templates);
   }

   private static Item register(String path) {
      ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("smithing_progression", path));
      return Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key)));
   }

   private static Map<String, Item> createLegacyTemplates() {
      LinkedHashMap<String, Item> templates = new LinkedHashMap<>();
      // Stone gets only a tool template and chainmail only an armor template, giving 12 entries
      // keyed like "iron_tool" and "iron_armor".
      for (String material : List.of("stone", "copper", "iron", "gold", "diamond", "netherite")) {
         templates.put(material + "_tool", TemplateItems.register(material + "_tool_template"));
         if (!material.equals("stone")) {
            templates.put(material + "_armor", TemplateItems.register(material + "_armor_template"));
         }
      }
      templates.put("chainmail_armor", TemplateItems.register("chainmail_armor_template"));
      // The LinkedHashMap keeps registration order for values(), and the unmodifiable wrapper
      // stops callers from changing the map after startup.
      return Collections.unmodifiableMap(templates);
   }

   private static Map<String, Item> createSpecificTemplates() {
      LinkedHashMap<String, Item> templates = new LinkedHashMap<>();
      // Chainmail skips the nine tool kinds and stone skips the four armor pieces. Stone therefore
      // yields 9 entries, chainmail 4, and each of the other five materials 13, for 78 in all,
      // keyed like "iron_pickaxe".
      for (String material : List.of("stone", "copper", "chainmail", "iron", "gold", "diamond", "netherite")) {
         if (!material.equals("chainmail")) {
            for (String tool : List.of("pickaxe", "axe", "shovel", "sword", "hoe", "spear", "bow", "crossbow", "shield")) {
               templates.put(material + "_" + tool, TemplateItems.register(material + "_" + tool + "_template"));
            }
         }
         if (!material.equals("stone")) {
            for (String armor : List.of("leggings", "chestplate", "helmet", "boots")) {
               templates.put(material + "_" + armor, TemplateItems.register(material + "_" + armor + "_template"));
            }
         }
      }
      return Collections.unmodifiableMap(templates);
   }

   /**
    * The explicitly named items come first, then the lists from FlintTools, EchoItems, BowItems,
    * CrossbowItems and ShieldItems, then the TIERS and UNFIRED values in map order.
    */
   public static List<Item> all() {
      List<Item> items = new ArrayList<>(List.of(
         FIBER, FIBER_STRING, FIBER_BANDAGE, REINFORCED_BANDAGE, FORTIFIED_BANDAGE, MEDICINAL_BANDAGE,
         RESTORATIVE_BANDAGE, ECHO_BANDAGE, SCULK_GOLEM_SPAWN_EGG, CLAY_TEMPLATE, FRIED_EGG, EGG_SANDWICH,
         JELLY_BREAD, TOAST, TOASTED_JELLY, TOASTED_EGG_SANDWICH, ROASTED_PUMPKIN, CHAINMAIL_LINK,
         WHETSTONE, ECHO_WHETSTONE, DIAMOND_SHARD, WITHER_BONE, OBSIDIAN_WHETSTONE, MOLTEN_IRON_CORE,
         PRISMATIC_CORE, ANCIENT_CARBON, NETHERFORGED_CORE, DRAGON_HEART, ETERNAL_CORE, UNBREAKING_TEMPLATE,
         SIEVE, PRIMITIVE_SMITHING_TABLE
      ));
      items.addAll(FlintTools.all());
      items.addAll(EchoItems.all());
      items.addAll(BowItems.all());
      items.addAll(CrossbowItems.all());
      items.addAll(ShieldItems.all());
      items.addAll(TIERS.values());
      items.addAll(UNFIRED.values());
      // List.copyOf rejects nulls, so a null from any source list throws here; the returned list
      // cannot be modified.
      return List.copyOf(items);
   }
}

// Stand-in for Minecraft's Items: the vanilla items the mod reads, registered under minecraft ids at class load.
package net.minecraft.world.item;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Registers a fixed set of vanilla items under the minecraft namespace into BuiltInRegistries.ITEM
 * while the class is loading, in field order. Each item goes through the three-argument register,
 * which sets the item id on its properties, builds the item with the given factory, and records
 * each block item against its block in Item.BY_BLOCK. Most entries copy the public game's values,
 * but several items here are built as plain Item objects without the special subclass or
 * components the game gives them.
 */
public class Items {
    public static final Item AIR = register("air", Item::new, new Item.Properties().useBlockDescriptionPrefix());
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item GRAVEL = registerBlock(Blocks.GRAVEL);
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);
    public static final Item FURNACE = registerBlock(Blocks.FURNACE);
    public static final Item BLAST_FURNACE = registerBlock(Blocks.BLAST_FURNACE);
    public static final Item GRINDSTONE = registerBlock(Blocks.GRINDSTONE);
    public static final Item IRON_ORE = registerBlock(Blocks.IRON_ORE);
    public static final Item DIAMOND_ORE = registerBlock(Blocks.DIAMOND_ORE);
    public static final Item CAMPFIRE = registerBlock(Blocks.CAMPFIRE);
    public static final Item SOUL_CAMPFIRE = registerBlock(Blocks.SOUL_CAMPFIRE);
    public static final Item STICK = register("stick");
    public static final Item PAPER = register("paper");
    public static final Item LEATHER = register("leather");
    public static final Item IRON_NUGGET = register("iron_nugget");
    public static final Item GOLD_NUGGET = register("gold_nugget");
    public static final Item COPPER_NUGGET = register("copper_nugget");
    public static final Item NETHERITE_SCRAP = register("netherite_scrap", new Item.Properties().fireResistant());
    public static final Item ECHO_SHARD = register("echo_shard");
    /**
     * The template here is a plain Item, unlike Minecraft, which builds it through
     * SmithingTemplateItem, so this stub item carries none of the smithing-template behaviour.
     */
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = register("netherite_upgrade_smithing_template");
    public static final Item COMPASS = register("compass", CompassItem::new, new Item.Properties());
    /**
     * Shears here are a plain Item with only durability, unlike Minecraft, which builds them as
     * ShearsItem with a tool component, so this stub item does not shear or mine faster.
     */
    public static final Item SHEARS = register("shears", new Item.Properties().durability(238));
    public static final Item FLINT = register("flint");
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", FlintAndSteelItem::new, new Item.Properties().durability(64));
    public static final Item RAW_IRON = register("raw_iron");
    public static final Item SWEET_BERRIES = register("sweet_berries", p -> new BlockItem(Blocks.SWEET_BERRY_BUSH, p), new Item.Properties().food(new FoodProperties(2, 0.4F, false)));
    public static final Item COAL = register("coal");
    public static final Item DIAMOND = register("diamond");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item.Properties().fireResistant());
    public static final Item STRING = register("string");
    public static final Item LEAD = register("lead");
    /**
     * The saddle here only limits the stack to 1, unlike Minecraft, which also gives it an
     * equippable saddle component, so this stub saddle cannot be equipped on a mount.
     */
    public static final Item SADDLE = register("saddle", new Item.Properties().stacksTo(1));
    /**
     * Eggs here are plain Items with the same stack limit of 16, unlike Minecraft's EggItem, so
     * using one throws nothing; the brown and blue eggs below are built the same way.
     */
    public static final Item EGG = register("egg", new Item.Properties().stacksTo(16));
    public static final Item BROWN_EGG = register("brown_egg", new Item.Properties().stacksTo(16));
    public static final Item BLUE_EGG = register("blue_egg", new Item.Properties().stacksTo(16));
    /**
     * Raw chicken here gets only its food values, unlike Minecraft, which also attaches a
     * consumable with a chance of hunger, so eating this stub item never applies the effect.
     */
    public static final Item CHICKEN = register("chicken", new Item.Properties().food(new FoodProperties(2, 1.2F, false)));
    /**
     * Rotten flesh here gets only its food values, unlike Minecraft, which also attaches a
     * consumable with a high chance of hunger, so eating this stub item never applies the effect.
     */
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item.Properties().food(new FoodProperties(4, 0.8F, false)));
    public static final Item CARROT = register("carrot", new Item.Properties().food(new FoodProperties(3, 3.6F, false)));
    public static final Item POTATO = register("potato", new Item.Properties().food(new FoodProperties(1, 0.6F, false)));
    public static final Item BEETROOT = register("beetroot", new Item.Properties().food(new FoodProperties(1, 1.2F, false)));
    /**
     * Arrows here are a plain Item, unlike Minecraft's ArrowItem, so this stub item cannot create
     * an arrow projectile.
     */
    public static final Item ARROW = register("arrow");
    public static final Item BOW = register("bow", BowItem::new, new Item.Properties().durability(384).enchantable(1));
    public static final Item CROSSBOW = register("crossbow", CrossbowItem::new, new Item.Properties().durability(465).enchantable(1));
    public static final Item SHIELD = register("shield", ShieldItem::new, new Item.Properties().durability(336)
            .component(DataComponents.BREAK_SOUND, SoundEvents.SHIELD_BREAK).equippableUnswappable(EquipmentSlot.OFFHAND)
            .repairable(TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("wooden_tool_materials")))
            .delayedComponent(DataComponents.BLOCKS_ATTACKS, registries -> new BlocksAttacks(0.25F, 1.0F,
                    List.of(new BlocksAttacks.DamageReduction(90.0F, Optional.empty(), 0.0F, 1.0F)), new BlocksAttacks.ItemDamageFunction(3.0F, 1.0F, 1.0F),
                    Optional.of(registries.getOrThrow(DamageTypeTags.BYPASSES_SHIELD)), Optional.of(SoundEvents.SHIELD_BLOCK), Optional.of(SoundEvents.SHIELD_BREAK))));
    public static final Item WOODEN_SWORD = register("wooden_sword", new Item.Properties().sword(ToolMaterial.WOOD, 3.0F, -2.4F));
    public static final Item WOODEN_SHOVEL = register("wooden_shovel", p -> new ShovelItem(ToolMaterial.WOOD, 1.5F, -3.0F, p), new Item.Properties());
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new Item.Properties().pickaxe(ToolMaterial.WOOD, 1.0F, -2.8F));
    public static final Item WOODEN_AXE = register("wooden_axe", p -> new AxeItem(ToolMaterial.WOOD, 6.0F, -3.2F, p), new Item.Properties());
    public static final Item WOODEN_HOE = register("wooden_hoe", p -> new HoeItem(ToolMaterial.WOOD, 0.0F, -3.0F, p), new Item.Properties());
    public static final Item WOODEN_SPEAR = register("wooden_spear", new Item.Properties().spear(ToolMaterial.WOOD, 0.65F, 0.7F, 0.75F, 5.0F, 14.0F, 10.0F, 5.1F, 15.0F, 4.6F));
    public static final Item STONE_SWORD = register("stone_sword", new Item.Properties().sword(ToolMaterial.STONE, 3.0F, -2.4F));
    public static final Item STONE_SHOVEL = register("stone_shovel", p -> new ShovelItem(ToolMaterial.STONE, 1.5F, -3.0F, p), new Item.Properties());
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new Item.Properties().pickaxe(ToolMaterial.STONE, 1.0F, -2.8F));
    public static final Item STONE_AXE = register("stone_axe", p -> new AxeItem(ToolMaterial.STONE, 7.0F, -3.2F, p), new Item.Properties());
    public static final Item STONE_HOE = register("stone_hoe", p -> new HoeItem(ToolMaterial.STONE, -1.0F, -2.0F, p), new Item.Properties());
    public static final Item STONE_SPEAR = register("stone_spear", new Item.Properties().spear(ToolMaterial.STONE, 0.75F, 0.82F, 0.7F, 4.5F, 10.0F, 9.0F, 5.1F, 13.75F, 4.6F));
    public static final Item COPPER_SWORD = register("copper_sword", new Item.Properties().sword(ToolMaterial.COPPER, 3.0F, -2.4F));
    public static final Item COPPER_SHOVEL = register("copper_shovel", p -> new ShovelItem(ToolMaterial.COPPER, 1.5F, -3.0F, p), new Item.Properties());
    public static final Item COPPER_PICKAXE = register("copper_pickaxe", new Item.Properties().pickaxe(ToolMaterial.COPPER, 1.0F, -2.8F));
    public static final Item COPPER_AXE = register("copper_axe", p -> new AxeItem(ToolMaterial.COPPER, 7.0F, -3.2F, p), new Item.Properties());
    public static final Item COPPER_HOE = register("copper_hoe", p -> new HoeItem(ToolMaterial.COPPER, -1.0F, -2.0F, p), new Item.Properties());
    public static final Item COPPER_SPEAR = register("copper_spear", new Item.Properties().spear(ToolMaterial.COPPER, 0.85F, 0.82F, 0.65F, 4.0F, 9.0F, 8.25F, 5.1F, 12.5F, 4.6F));
    public static final Item IRON_SWORD = register("iron_sword", new Item.Properties().sword(ToolMaterial.IRON, 3.0F, -2.4F));
    public static final Item IRON_SHOVEL = register("iron_shovel", p -> new ShovelItem(ToolMaterial.IRON, 1.5F, -3.0F, p), new Item.Properties());
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item.Properties().pickaxe(ToolMaterial.IRON, 1.0F, -2.8F));
    public static final Item IRON_AXE = register("iron_axe", p -> new AxeItem(ToolMaterial.IRON, 6.0F, -3.1F, p), new Item.Properties());
    public static final Item IRON_HOE = register("iron_hoe", p -> new HoeItem(ToolMaterial.IRON, -2.0F, -1.0F, p), new Item.Properties());
    public static final Item IRON_SPEAR = register("iron_spear", new Item.Properties().spear(ToolMaterial.IRON, 0.95F, 0.95F, 0.6F, 2.5F, 11.0F, 6.75F, 5.1F, 11.25F, 4.6F));
    public static final Item GOLDEN_SWORD = register("golden_sword", new Item.Properties().sword(ToolMaterial.GOLD, 3.0F, -2.4F));
    public static final Item GOLDEN_SHOVEL = register("golden_shovel", p -> new ShovelItem(ToolMaterial.GOLD, 1.5F, -3.0F, p), new Item.Properties());
    public static final Item GOLDEN_PICKAXE = register("golden_pickaxe", new Item.Properties().pickaxe(ToolMaterial.GOLD, 1.0F, -2.8F));
    public static final Item GOLDEN_AXE = register("golden_axe", p -> new AxeItem(ToolMaterial.GOLD, 6.0F, -3.0F, p), new Item.Properties());
    public static final Item GOLDEN_HOE = register("golden_hoe", p -> new HoeItem(ToolMaterial.GOLD, 0.0F, -3.0F, p), new Item.Properties());
    public static final Item GOLDEN_SPEAR = register("golden_spear", new Item.Properties().spear(ToolMaterial.GOLD, 0.95F, 0.7F, 0.7F, 3.5F, 10.0F, 8.5F, 5.1F, 13.75F, 4.6F));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item.Properties().sword(ToolMaterial.DIAMOND, 3.0F, -2.4F));
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", p -> new ShovelItem(ToolMaterial.DIAMOND, 1.5F, -3.0F, p), new Item.Properties());
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item.Properties().pickaxe(ToolMaterial.DIAMOND, 1.0F, -2.8F));
    public static final Item DIAMOND_AXE = register("diamond_axe", p -> new AxeItem(ToolMaterial.DIAMOND, 5.0F, -3.0F, p), new Item.Properties());
    public static final Item DIAMOND_HOE = register("diamond_hoe", p -> new HoeItem(ToolMaterial.DIAMOND, -3.0F, 0.0F, p), new Item.Properties());
    public static final Item DIAMOND_SPEAR = register("diamond_spear", new Item.Properties().spear(ToolMaterial.DIAMOND, 1.05F, 1.075F, 0.5F, 3.0F, 10.0F, 6.5F, 5.1F, 10.0F, 4.6F));
    public static final Item NETHERITE_SWORD = register("netherite_sword", new Item.Properties().sword(ToolMaterial.NETHERITE, 3.0F, -2.4F).fireResistant());
    public static final Item NETHERITE_SHOVEL = register("netherite_shovel", p -> new ShovelItem(ToolMaterial.NETHERITE, 1.5F, -3.0F, p), new Item.Properties().fireResistant());
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new Item.Properties().pickaxe(ToolMaterial.NETHERITE, 1.0F, -2.8F).fireResistant());
    public static final Item NETHERITE_AXE = register("netherite_axe", p -> new AxeItem(ToolMaterial.NETHERITE, 5.0F, -3.0F, p), new Item.Properties().fireResistant());
    public static final Item NETHERITE_HOE = register("netherite_hoe", p -> new HoeItem(ToolMaterial.NETHERITE, -4.0F, 0.0F, p), new Item.Properties().fireResistant());
    public static final Item NETHERITE_SPEAR = register("netherite_spear", new Item.Properties().spear(ToolMaterial.NETHERITE, 1.15F, 1.2F, 0.4F, 2.5F, 9.0F, 5.5F, 5.1F, 8.75F, 4.6F).fireResistant());
    public static final Item LEATHER_HELMET = register("leather_helmet", new Item.Properties().humanoidArmor(ArmorMaterials.LEATHER, ArmorType.HELMET));
    public static final Item LEATHER_CHESTPLATE = register("leather_chestplate", new Item.Properties().humanoidArmor(ArmorMaterials.LEATHER, ArmorType.CHESTPLATE));
    public static final Item LEATHER_LEGGINGS = register("leather_leggings", new Item.Properties().humanoidArmor(ArmorMaterials.LEATHER, ArmorType.LEGGINGS));
    public static final Item LEATHER_BOOTS = register("leather_boots", new Item.Properties().humanoidArmor(ArmorMaterials.LEATHER, ArmorType.BOOTS));
    public static final Item COPPER_HELMET = register("copper_helmet", new Item.Properties().humanoidArmor(ArmorMaterials.COPPER, ArmorType.HELMET));
    public static final Item COPPER_CHESTPLATE = register("copper_chestplate", new Item.Properties().humanoidArmor(ArmorMaterials.COPPER, ArmorType.CHESTPLATE));
    public static final Item COPPER_LEGGINGS = register("copper_leggings", new Item.Properties().humanoidArmor(ArmorMaterials.COPPER, ArmorType.LEGGINGS));
    public static final Item COPPER_BOOTS = register("copper_boots", new Item.Properties().humanoidArmor(ArmorMaterials.COPPER, ArmorType.BOOTS));
    public static final Item CHAINMAIL_HELMET = register("chainmail_helmet", new Item.Properties().humanoidArmor(ArmorMaterials.CHAINMAIL, ArmorType.HELMET));
    public static final Item CHAINMAIL_CHESTPLATE = register("chainmail_chestplate", new Item.Properties().humanoidArmor(ArmorMaterials.CHAINMAIL, ArmorType.CHESTPLATE));
    public static final Item CHAINMAIL_LEGGINGS = register("chainmail_leggings", new Item.Properties().humanoidArmor(ArmorMaterials.CHAINMAIL, ArmorType.LEGGINGS));
    public static final Item CHAINMAIL_BOOTS = register("chainmail_boots", new Item.Properties().humanoidArmor(ArmorMaterials.CHAINMAIL, ArmorType.BOOTS));
    public static final Item IRON_HELMET = register("iron_helmet", new Item.Properties().humanoidArmor(ArmorMaterials.IRON, ArmorType.HELMET));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item.Properties().humanoidArmor(ArmorMaterials.IRON, ArmorType.CHESTPLATE));
    public static final Item IRON_LEGGINGS = register("iron_leggings", new Item.Properties().humanoidArmor(ArmorMaterials.IRON, ArmorType.LEGGINGS));
    public static final Item IRON_BOOTS = register("iron_boots", new Item.Properties().humanoidArmor(ArmorMaterials.IRON, ArmorType.BOOTS));
    public static final Item GOLDEN_HELMET = register("golden_helmet", new Item.Properties().humanoidArmor(ArmorMaterials.GOLD, ArmorType.HELMET));
    public static final Item GOLDEN_CHESTPLATE = register("golden_chestplate", new Item.Properties().humanoidArmor(ArmorMaterials.GOLD, ArmorType.CHESTPLATE));
    public static final Item GOLDEN_LEGGINGS = register("golden_leggings", new Item.Properties().humanoidArmor(ArmorMaterials.GOLD, ArmorType.LEGGINGS));
    public static final Item GOLDEN_BOOTS = register("golden_boots", new Item.Properties().humanoidArmor(ArmorMaterials.GOLD, ArmorType.BOOTS));
    public static final Item DIAMOND_HELMET = register("diamond_helmet", new Item.Properties().humanoidArmor(ArmorMaterials.DIAMOND, ArmorType.HELMET));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new Item.Properties().humanoidArmor(ArmorMaterials.DIAMOND, ArmorType.CHESTPLATE));
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", new Item.Properties().humanoidArmor(ArmorMaterials.DIAMOND, ArmorType.LEGGINGS));
    public static final Item DIAMOND_BOOTS = register("diamond_boots", new Item.Properties().humanoidArmor(ArmorMaterials.DIAMOND, ArmorType.BOOTS));
    public static final Item NETHERITE_HELMET = register("netherite_helmet", new Item.Properties().humanoidArmor(ArmorMaterials.NETHERITE, ArmorType.HELMET).fireResistant());
    public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate", new Item.Properties().humanoidArmor(ArmorMaterials.NETHERITE, ArmorType.CHESTPLATE).fireResistant());
    public static final Item NETHERITE_LEGGINGS = register("netherite_leggings", new Item.Properties().humanoidArmor(ArmorMaterials.NETHERITE, ArmorType.LEGGINGS).fireResistant());
    public static final Item NETHERITE_BOOTS = register("netherite_boots", new Item.Properties().humanoidArmor(ArmorMaterials.NETHERITE, ArmorType.BOOTS).fireResistant());

    private static Item register(String name) { return register(name, Item::new, new Item.Properties()); }
    private static Item register(String name, Item.Properties properties) { return register(name, Item::new, properties); }

    private static Item registerBlock(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), p -> new BlockItem(block, p), new Item.Properties().useBlockDescriptionPrefix());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        Item item = factory.apply(properties.setId(key));
        if (item instanceof BlockItem blockItem) blockItem.registerBlocks(Item.BY_BLOCK, item);
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }
}

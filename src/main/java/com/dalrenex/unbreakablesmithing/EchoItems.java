/*
 * Registers the echo tier: the crafting items, the charged teleport pearl, and a set of tools and
 * armor built from a custom tool material and armor material. Static fields initialize top to
 * bottom, so the plain items and the pearl are registered first, then MATERIAL and ARMOR are
 * built, and only after that does createGear read them. If GEAR moved above ARMOR, armor() would
 * see a null material. all() gathers the six standalone items and every gear piece into one list.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;

public final class EchoItems {
    public static final Item UNSTABLE_FRAGMENT = register("unstable_fragment", new Item.Properties());
    public static final Item UNSTABLE_EYE = register("unstable_eye", new Item.Properties());
    public static final Item ECHO_FRAGMENT = register("echo_fragment", new Item.Properties().fireResistant());
    public static final Item ECHO_CORE = register("echo_core", new Item.Properties().fireResistant());
    public static final Item ECHO_TEMPLATE = register("echo_upgrade_template", new Item.Properties().fireResistant());
    public static final Item ECHO_PEARL = registerPearl();

    /**
     * The material reuses netherite's incorrect-drop blocks, enchantment value and repair items,
     * but sets durability 3047, mining speed 11 and an attack damage bonus of 5.
     */
    public static final ToolMaterial MATERIAL = new ToolMaterial(
            ToolMaterial.NETHERITE.incorrectBlocksForDrops(),
            3047,
            11,
            5,
            ToolMaterial.NETHERITE.enchantmentValue(),
            ToolMaterial.NETHERITE.repairItems());

    /**
     * The arguments in order are base durability 37, defense per armor piece, netherite's
     * enchantment value and equip sound, toughness 4, knockback resistance 0.12, netherite's
     * repair ingredient, and the equipment asset key smithing_progression:echo.
     */
    private static final ArmorMaterial ARMOR = new ArmorMaterial(
            37,
            Map.of(
                    ArmorType.HELMET, 4,
                    ArmorType.CHESTPLATE, 10,
                    ArmorType.LEGGINGS, 7,
                    ArmorType.BOOTS, 4),
            ArmorMaterials.NETHERITE.enchantmentValue(),
            ArmorMaterials.NETHERITE.equipSound(),
            4,
            0.12F,
            ArmorMaterials.NETHERITE.repairIngredient(),
            ResourceKey.create(EquipmentAssets.ROOT_ID,
                    Identifier.fromNamespaceAndPath("smithing_progression", "echo")));

    public static final Map<String, Item> GEAR = createGear();

    private static ResourceKey<Item> key(String path) {
        return ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("smithing_progression", path));
    }

    /**
     * The id is set on the properties before the Item is built, so it matches the key the item is
     * registered under.
     */
    private static Item register(String path, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, key(path), new Item(properties.setId(key(path))));
    }

    /**
     * The pearl needs EchoPearlItem rather than a plain Item, and it stacks to 1, so the city
     * position cached in its custom data belongs to a single pearl.
     */
    private static Item registerPearl() {
        return Registry.register(BuiltInRegistries.ITEM, key("echo_pearl"),
                new EchoPearlItem(new Item.Properties().setId(key("echo_pearl")).stacksTo(1).fireResistant()));
    }

    private static Item.Properties armor(ArmorType type, int durability) {
        Item.Properties properties = new Item.Properties()
                .humanoidArmor(ARMOR, type)
                .durability(durability);
        // attributes() replaces the whole modifier component that humanoidArmor set. The
        // material's modifiers must be copied first, or the leggings would lose their base armor
        // and toughness; with defense 7 they end at 7.5 armor.
        if (type == ArmorType.LEGGINGS) {
            // Copy the material's default modifiers and add half a point of armor on top
            var builder = ItemAttributeModifiers.builder();
            for (var entry : ARMOR.createAttributes(type).modifiers()) {
                builder.add(entry.attribute(), entry.modifier(), entry.slot());
            }
            builder.add(
                    Attributes.ARMOR,
                    new AttributeModifier(
                            Identifier.fromNamespaceAndPath("smithing_progression", "echo_leggings_half"),
                            0.5,
                            AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.LEGS);
            properties.attributes(builder.build());
        }
        return properties;
    }

    private static Map<String, Item> createGear() {
        LinkedHashMap<String, Item> map = new LinkedHashMap<>();
        // Each damage argument is added to MATERIAL's bonus of 5. For example, the sword gets 4 +
        // 5 = 9, and the hoe gets -4.5 + 5 = 0.5.
        map.put("sword", register("echo_sword",
                new Item.Properties().sword(MATERIAL, 4, -2.4F).fireResistant()));
        map.put("pickaxe", register("echo_pickaxe",
                new Item.Properties().pickaxe(MATERIAL, 1.5F, -2.8F).fireResistant()));
        map.put("axe", register("echo_axe",
                new Item.Properties().axe(MATERIAL, 6, -3).fireResistant()));
        map.put("shovel", register("echo_shovel",
                new Item.Properties().shovel(MATERIAL, 2, -3).fireResistant()));
        map.put("hoe", register("echo_hoe",
                new Item.Properties().hoe(MATERIAL, -4.5F, 0).fireResistant()));
        Item.Properties spear = new Item.Properties().spear(MATERIAL, 1.15F, 1.2F, 0.4F, 2.5F, 9, 5.5F, 5.1F, 8.75F, 4.6F);
        // These modifiers use the base attack ids and set a flat 9 damage and about -3.13 speed in
        // the main hand, so the spear's attack values come from here.
        spear.attributes(ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID, 9, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED,
                        new AttributeModifier(Item.BASE_ATTACK_SPEED_ID, -3.13043475151062D, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build());
        map.put("spear", register("echo_spear", spear.fireResistant()));
        // durability() runs after humanoidArmor inside armor(), so each piece uses the explicit
        // value passed here instead of one derived from the material's 37.
        map.put("helmet", register("echo_helmet", armor(ArmorType.HELMET, 611).fireResistant()));
        map.put("chestplate", register("echo_chestplate", armor(ArmorType.CHESTPLATE, 888).fireResistant()));
        map.put("leggings", register("echo_leggings", armor(ArmorType.LEGGINGS, 833).fireResistant()));
        map.put("boots", register("echo_boots", armor(ArmorType.BOOTS, 722).fireResistant()));
        return Collections.unmodifiableMap(map);
    }

    /**
     * The result holds 6 standalone items followed by the 10 gear pieces in GEAR's insertion
     * order, and List.copyOf makes it unmodifiable.
     */
    public static List<Item> all() {
        ArrayList<Item> items = new ArrayList<>(List.of(
                UNSTABLE_FRAGMENT,
                UNSTABLE_EYE,
                ECHO_FRAGMENT,
                ECHO_CORE,
                ECHO_TEMPLATE,
                ECHO_PEARL));
        items.addAll(GEAR.values());
        return List.copyOf(items);
    }
}

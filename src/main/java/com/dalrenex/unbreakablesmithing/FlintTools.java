/*
 * Registers a flint head item and a finished flint tool for each name in a fixed list, at
 * class-initialization time, and exposes them in that order. Every tool uses one material that
 * copies the wood tier's stats but has its own repair tag. Static field order matters: the name
 * list and material must exist before the head and tool maps run registration, and the heads are
 * registered before the tools.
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
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/** Flint tool heads and tools, built on a wood-tier material. */
public final class FlintTools {

    /**
     * Order here fixes registration order and the order returned by all().
     */
    public static final List<String> NAMES = List.of(
            "pickaxe", "axe", "shovel", "hoe", "sword", "spear");
    /**
     * Same blocks, durability, speed, damage bonus and enchantability as wood; only the repair
     * ingredient tag differs.
     */
    public static final ToolMaterial MATERIAL = new ToolMaterial(
            ToolMaterial.WOOD.incorrectBlocksForDrops(),
            ToolMaterial.WOOD.durability(),
            ToolMaterial.WOOD.speed(),
            ToolMaterial.WOOD.attackDamageBonus(),
            ToolMaterial.WOOD.enchantmentValue(),
            TagKey.create(Registries.ITEM, ClayKiln.id("flint_tool_materials")));

    public static final Map<String, Item> HEADS = heads();
    /**
     * Must follow MATERIAL, because registering the tools reads it; moving it earlier would
     * register tools while MATERIAL is still null.
     */
    public static final Map<String, Item> TOOLS = tools();

    private static Item register(String name, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, ClayKiln.id(name));
        properties.setId(key);
        // Axe, shovel and hoe are built as their own item classes with fixed damage and speed.
        // Pickaxe, sword and spear get their behaviour from the properties set in tools(). Heads,
        // named like flint_axe_head, fall to the default case and become plain items.
        Item item = switch (name) {
            case "flint_pickaxe" -> new Item(properties);
            case "flint_axe" -> new AxeItem(MATERIAL, 6.0F, -3.2F, properties);
            case "flint_shovel" -> new ShovelItem(MATERIAL, 1.5F, -3.0F, properties);
            case "flint_hoe" -> new HoeItem(MATERIAL, 0.0F, -3.0F, properties);
            case "flint_sword" -> new Item(properties);
            case "flint_spear" -> new Item(properties);
            default -> new Item(properties);
        };
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }

    private static Map<String, Item> heads() {
        Map<String, Item> result = new LinkedHashMap<>();
        for (String name : NAMES) {
            result.put(name, register("flint_" + name + "_head", new Item.Properties()));
        }
        return Collections.unmodifiableMap(result);
    }

    private static Map<String, Item> tools() {
        Map<String, Item> result = new LinkedHashMap<>();
        for (String name : NAMES) {
            Item.Properties properties = new Item.Properties();
            switch (name) {
                case "pickaxe" -> properties.pickaxe(MATERIAL, 1.0F, -2.8F);
                // Left empty because the axe, shovel and hoe constructors in register set their
                // tool stats.
                case "axe", "shovel", "hoe" -> {
                }
                case "sword" -> properties.sword(MATERIAL, 3.0F, -2.4F);
                case "spear" -> {
                    properties.spear(MATERIAL, 0.65F, 0.7F, 0.75F, 5.0F, 14.0F, 10.0F, 5.1F, 15.0F, 4.6F);
                    // Sets main-hand attack damage and speed through the base modifier ids, adding
                    // 1.0 damage and -2.4615... speed.
                    properties.attributes(ItemAttributeModifiers.builder()
                            .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                                    Item.BASE_ATTACK_DAMAGE_ID, 1.0, AttributeModifier.Operation.ADD_VALUE),
                                    EquipmentSlotGroup.MAINHAND)
                            .add(Attributes.ATTACK_SPEED, new AttributeModifier(
                                    Item.BASE_ATTACK_SPEED_ID, -2.461538314819336,
                                    AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                            .build());
                }
            }
            result.put(name, register("flint_" + name, properties));
        }
        return Collections.unmodifiableMap(result);
    }

    /** Heads first, then finished tools. */
    public static List<Item> all() {
        // Heads first, then tools, each in list order; the maps keep insertion order, so the
        // result is heads followed by tools.
        List<Item> result = new ArrayList<>(HEADS.values());
        result.addAll(TOOLS.values());
        return List.copyOf(result);
    }
}

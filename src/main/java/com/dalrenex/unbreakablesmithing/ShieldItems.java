/*
 * Builds and registers the shield items for each material in ORDER: a normal line where wood
 * reuses the vanilla shield, and a spiked line from gold upward. Registration happens during
 * static initialization, so the class must first load while the item registry still accepts
 * entries. tier maps any stack from either line to its ORDER index, and spiked tells the two lines
 * apart. all lists the registered items for other code to use.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.ItemLore;

public final class ShieldItems {
    public static final List<String> ORDER = List.of("wood", "stone", "copper", "iron", "gold", "diamond", "netherite", "echo");
    /**
     * These calls depend on ORDER being initialized above them; moving ORDER below would leave it
     * null inside create.
     */
    public static final Map<String, Item> TIERS = create(false);
    public static final Map<String, Item> SPIKED = create(true);
    /**
     * Indexed by ORDER position, with the same values as the local table in create.
     */
    public static final int[] DURABILITY = {336, 512, 640, 768, 1024, 1536, 2031, 3047};

    private static Map<String, Item> create(boolean spiked) {
        Map<String, Item> entries = new LinkedHashMap<>();
        int[] durability = {336, 512, 640, 768, 1024, 1536, 2031, 3047};
        // Indexed by tier. The wood entry is never read because wood is the vanilla shield, and
        // echo repairs with netherite ingots.
        Item[] repairs = {
                Items.OAK_PLANKS, Items.COBBLESTONE, Items.COPPER_INGOT, Items.IRON_INGOT,
                Items.GOLD_INGOT, Items.DIAMOND, Items.NETHERITE_INGOT, Items.NETHERITE_INGOT
        };
        for (int i = 0; i < ORDER.size(); i++) {
            String material = ORDER.get(i);
            // Spiked shields start at the gold tier.
            if (spiked && i < 4) continue;
            if (i == 0 && !spiked) {
                entries.put(material, Items.SHIELD);
                continue;
            }
            Identifier itemId = Identifier.fromNamespaceAndPath("smithing_progression",
                    (spiked ? "spiked_" : "") + material + "_shield");
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, itemId);
            Item.Properties properties = new Item.Properties()
                    .setId(key)
                    .durability(durability[i])
                    .enchantable(1)
                    .repairable(repairs[i])
                    .equippableUnswappable(EquipmentSlot.OFFHAND)
                    .component(DataComponents.BREAK_SOUND, SoundEvents.SHIELD_BREAK)
                    .delayedComponent(DataComponents.BLOCKS_ATTACKS, provider -> new BlocksAttacks(
                            0.25F, 1.0F, List.of(new BlocksAttacks.DamageReduction(90.0F, Optional.empty(), 0.0F, 1.0F)),
                            new BlocksAttacks.ItemDamageFunction(3.0F, 1.0F, 1.0F),
                            Optional.of(provider.getOrThrow(DamageTypeTags.BYPASSES_SHIELD)),
                            Optional.of(SoundEvents.SHIELD_BLOCK), Optional.of(SoundEvents.SHIELD_BREAK)));
            List<Component> lore = new ArrayList<>();
            // Tooltip values grow with tier. Example: diamond, at index 5, shows 30 and 15.
            lore.add(Component.translatable(
                    "tooltip.smithing_progression.shield_passive", (i + 1) * 5, (i + 1) * 2.5)
                    .withStyle(ChatFormatting.GRAY));
            // Converts ticks to seconds. Example: a diamond spiked shield shows 60 / 20 = 3.0,
            // while normal shields always show 4.0.
            double bashSeconds = spiked ? spikedBashCooldown(i) / 20.0 : 4.0;
            lore.add(Component.translatable("tooltip.smithing_progression.shield_bash", bashSeconds)
                    .withStyle(ChatFormatting.GRAY));
            if (spiked) {
                // Example: gold at index 4 shows 4.0 and echo at index 7 shows 5.5.
                lore.add(Component.translatable("tooltip.smithing_progression.shield_spikes", 2 + i * 0.5)
                        .withStyle(ChatFormatting.GRAY));
            }
            properties.component(DataComponents.LORE, new ItemLore(lore));
            // Indices 6 and 7, netherite and echo, survive fire and lava.
            if (i >= 6) properties.fireResistant();
            Item item = Registry.register(BuiltInRegistries.ITEM, key, new ShieldItem(properties));
            entries.put(material, item);
        }
        return Collections.unmodifiableMap(entries);
    }

    /**
     * Returns the ORDER index for either line, with the vanilla shield as 0, and -1 for any other
     * item. The spiked map is consulted only for materials it contains.
     */
    public static int tier(ItemStack stack) {
        for (int i = 0; i < ORDER.size(); i++) {
            if (stack.is(TIERS.get(ORDER.get(i)))
                    || SPIKED.containsKey(ORDER.get(i)) && stack.is(SPIKED.get(ORDER.get(i)))) return i;
        }
        return -1;
    }

    /**
     * Values are in ticks; tiers below gold fall to the default.
     */
    public static int spikedBashCooldown(int tier) {
        return switch (tier) {
            case 4 -> 80;
            case 5 -> 60;
            case 6 -> 40;
            case 7 -> 20;
            default -> 80;
        };
    }

    public static boolean spiked(ItemStack stack) {
        return SPIKED.containsValue(stack.getItem());
    }

    /**
     * Leaves out wood because that entry is the vanilla shield. Normal tiers come first, then
     * spiked ones, and the returned list is immutable.
     */
    public static List<Item> all() {
        List<Item> items = new ArrayList<>();
        for (Map.Entry<String, Item> entry : TIERS.entrySet()) {
            if (!entry.getKey().equals("wood")) items.add(entry.getValue());
        }
        items.addAll(SPIKED.values());
        return List.copyOf(items);
    }
}

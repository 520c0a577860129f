/*
 * Builds a lookup from damageable gear to the raw material that salvaging it returns, and computes
 * that return for an anvil-style pairing of gear with flint. The table is derived once, from
 * registry item ids, by splitting each id into a material prefix and a part suffix. The gear slot,
 * validity and recovery methods share the same validity rule, so a pairing that gets a slot always
 * yields a non-empty result.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EquipmentSalvage {

    /**
     * Salvage output: the item returned and its full-durability count, before any scaling by wear.
     */
    private record Material(Item item, int units) {
    }

    /**
     * Built once during class initialization, so the item registry must already be filled when
     * this class is first used.
     */
    private static final Map<Item, Material> MATERIALS = create();

    /** Maps each damageable vanilla or mod item to the material and unit count its salvage returns. */
    private static Map<Item, Material> create() {
        Map<Item, Material> result = new LinkedHashMap<>();
        // Base size of each part before the material rule scales it; for example a chestplate is 8
        // and a shovel 1.
        Map<String, Integer> toolUnits = Map.ofEntries(
                Map.entry("sword", 2), Map.entry("pickaxe", 3), Map.entry("axe", 3), Map.entry("shovel", 1),
                Map.entry("hoe", 2), Map.entry("spear", 2), Map.entry("helmet", 5), Map.entry("chestplate", 8),
                Map.entry("leggings", 7), Map.entry("boots", 4), Map.entry("bow", 3), Map.entry("crossbow", 3),
                Map.entry("shield", 6));
        for (Item item : BuiltInRegistries.ITEM) {
            // A throwaway stack is made only to ask whether the item has durability; items without
            // durability never enter the table.
            if (item == Items.AIR || !new ItemStack(item).isDamageableItem()) {
                continue;
            }
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (!id.getNamespace().equals("minecraft") && !id.getNamespace().equals("smithing_progression")) {
                continue;
            }
            // A spiked_ prefix is dropped, so spiked_iron_sword is read as iron_sword.
            String path = id.getPath().replaceFirst("^spiked_", "");
            String material;
            String part;
            // These three ids have no material prefix and are treated as wood, so a shield gives
            // sticks, max(1, 6 / 2) = 3.
            if (path.equals("shield") || path.equals("bow") || path.equals("crossbow")) {
                material = "wood";
                part = path;
            } else {
                // Splits at the first underscore only: iron_pickaxe gives material iron and part
                // pickaxe. Ids like fishing_rod give a part missing from the table and are
                // skipped, as are ids without an underscore.
                int separator = path.indexOf('_');
                if (separator < 0) {
                    continue;
                }
                material = path.substring(0, separator);
                part = path.substring(separator + 1);
            }
            Integer baseUnits = toolUnits.get(part);
            if (baseUnits == null) {
                continue;
            }
            Material recovered = switch (material) {
                // Wood, stone and leather halve the base with a floor of one, so a wooden shovel
                // still gives one stick. Metal rules multiply: an iron pickaxe gives 3 × 4 = 12
                // iron nuggets. Netherite and echo give a fixed count whatever the part, and an
                // unlisted material such as turtle or flint gives null and is skipped.
                case "wood", "wooden" -> new Material(Items.STICK, Math.max(1, baseUnits / 2));
                case "stone" -> new Material(Items.COBBLESTONE, Math.max(1, baseUnits / 2));
                case "leather" -> new Material(Items.LEATHER, Math.max(1, baseUnits / 2));
                case "copper" -> new Material(Items.COPPER_NUGGET, baseUnits * 4);
                case "iron" -> new Material(Items.IRON_NUGGET, baseUnits * 4);
                case "diamond" -> new Material(TemplateItems.DIAMOND_SHARD, baseUnits * 4);
                case "netherite" -> new Material(Items.NETHERITE_SCRAP, 1);
                case "chainmail" -> new Material(Items.IRON_NUGGET, baseUnits * 2);
                case "golden", "gold" -> new Material(Items.GOLD_NUGGET, baseUnits * 4);
                case "echo" -> new Material(Items.ECHO_SHARD, 2);
                default -> null;
            };
            if (recovered != null) {
                result.put(item, recovered);
            }
        }
        // Map.copyOf returns an immutable map whose iteration order is unspecified, so the
        // registry order collected above is not kept.
        return Map.copyOf(result);
    }

    public static boolean isSelector(ItemStack stack) {
        return stack.is(Items.FLINT);
    }

    public static boolean valid(ItemStack stack) {
        // Requires exactly one item, durability, an entry in the table and no unbreakable
        // component.
        return stack.getCount() == 1 && stack.isDamageableItem() && MATERIALS.containsKey(stack.getItem())
                && !stack.has(DataComponents.UNBREAKABLE);
    }

    /**
     * Returns 0 when the gear is on the left and flint on the right, 1 for the mirror case, and -1
     * otherwise. Flint has no durability, so it can never pass as the gear side.
     */
    public static int gearSlot(ItemStack left, ItemStack right) {
        if (isSelector(right) && valid(left)) return 0;
        if (isSelector(left) && valid(right)) return 1;
        return -1;
    }

    /** Recovers the whole material units represented by surviving durability, at least one. */
    public static ItemStack recover(ItemStack gear) {
        if (!valid(gear)) {
            return ItemStack.EMPTY;
        }
        Material material = MATERIALS.get(gear.getItem());
        // Fraction of durability left; an iron pickaxe with max 250 and damage 100 has 150 / 250 =
        // 0.6.
        double surviving = (double) (gear.getMaxDamage() - gear.getDamageValue()) / gear.getMaxDamage();
        // Scales by wear and rounds down, with the clamp keeping the fraction within 0 to 1. With
        // 12 units at 0.6 this gives 7 nuggets; a nearly broken item still gives at least 1.
        int materialUnits = Math.max(1, (int) Math.floor(material.units() * Math.clamp(surviving, 0.0, 1.0)));
        return new ItemStack(material.item(), materialUnits);
    }

    public static ItemStack result(ItemStack left, ItemStack right) {
        int index = gearSlot(left, right);
        // Picks the gear side by the slot index; recover checks validity again and returns an
        // empty stack when it fails.
        return index < 0 ? ItemStack.EMPTY : recover(index == 0 ? left : right);
    }

    public static List<Item> salvageable() {
        // Immutable snapshot of every item that has a salvage entry.
        return List.copyOf(MATERIALS.keySet());
    }
}

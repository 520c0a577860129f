/*
 * Implements one smithing recipe that covers a whole ladder of tier upgrades, driven by a static
 * table mapping each base item to its result item, its required addition material and a template
 * name. findUpgrade is the single lookup behind matching and assembly: it tries the table entry
 * for the base, then the extra gold-shield spiking upgrade. The station and primitive-table
 * helpers reuse that lookup and split upgrades by template-name prefix, and the station side falls
 * back to the unbreakable recipe. The codecs carry no data, and all state lives in static fields,
 * so every instance behaves the same.
 */
package com.dalrenex.unbreakablesmithing;

import com.dalrenex.orelanterns.Lanterns;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleSmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;

public final class ProgressiveSmithingRecipe extends SimpleSmithingRecipe {
    /**
     * Unit codecs carry no fields. Decoding builds a fresh instance, while the stream codec hands
     * out one shared instance; this works because all behaviour reads static state.
     */
    public static final MapCodec<ProgressiveSmithingRecipe> MAP_CODEC = MapCodec.unit(ProgressiveSmithingRecipe::new);
    public static final StreamCodec<RegistryFriendlyByteBuf, ProgressiveSmithingRecipe> STREAM_CODEC = StreamCodec.unit(new ProgressiveSmithingRecipe());
    /**
     * Keyed by base item. Each Upgrade names the result, the addition material and a template name
     * that isTemplate resolves to an item. It is filled by createUpgrades during class
     * initialization, before the fields below.
     */
    private static final Map<Item, Upgrade> UPGRADES = createUpgrades();
    // A gold shield plus a wither bone becomes the spiked gold shield.
    private static final Upgrade ADD_SPIKES =
            new Upgrade(ShieldItems.SPIKED.get("gold"), TemplateItems.WITHER_BONE, "gold_shield");
    /**
     * Built after UPGRADES in static-initializer order; moving it above UPGRADES would read a null
     * map.
     */
    public static final Ingredient UPGRADEABLE_ITEMS = Ingredient.of(UPGRADES.keySet().stream());
    /**
     * Accepts every tiered template, the echo template and each lantern template. The unbreaking
     * template is absent here and is checked separately by isModSmithingTemplate.
     */
    private static final Ingredient TEMPLATES = Ingredient.of(Stream.concat(
            TemplateItems.TIERS.values().stream(), Stream.concat(Stream.of(EchoItems.ECHO_TEMPLATE), Lanterns.TEMPLATES.stream())));
    /**
     * Union of every addition used by the table, for display and slot placement; the exact
     * material for a given upgrade is still checked in matchesUpgrade.
     */
    private static final Ingredient MATERIALS = Ingredient.of(Stream.of(
            TemplateItems.WHETSTONE, Items.COAL, TemplateItems.MOLTEN_IRON_CORE,
            TemplateItems.PRISMATIC_CORE, TemplateItems.ANCIENT_CARBON, TemplateItems.NETHERFORGED_CORE,
            EchoItems.ECHO_CORE, TemplateItems.WITHER_BONE));

    public ProgressiveSmithingRecipe() {
        super(new Recipe.CommonInfo(true));
    }

    @Override
    public boolean matches(SmithingRecipeInput smithingRecipeInput, Level level) {
        // The level is ignored; matching depends only on the three input stacks.
        return findUpgrade(smithingRecipeInput) != null;
    }

    /**
     * Returns the table entry when its template and material fit. Otherwise it tries the spiking
     * upgrade, so a gold shield with the gold_shield template and a wither bone still yields the
     * spiked shield, even though the table holds only one entry per base. Returns null when
     * neither fits.
     */
    private static Upgrade findUpgrade(SmithingRecipeInput smithingRecipeInput) {
        Upgrade standard = UPGRADES.get(smithingRecipeInput.base().getItem());
        if (matchesUpgrade(smithingRecipeInput, standard)) {
            return standard;
        }
        return smithingRecipeInput.base().is(ShieldItems.TIERS.get("gold"))
                && matchesUpgrade(smithingRecipeInput, ADD_SPIKES)
                ? ADD_SPIKES : null;
    }

    /**
     * A null upgrade, meaning no table entry for the base, counts as no match. Both the template
     * and the addition must fit the entry.
     */
    private static boolean matchesUpgrade(SmithingRecipeInput input, Upgrade upgrade) {
        return upgrade != null
                && isTemplate(input.template(), upgrade.template())
                && input.addition().is(upgrade.material());
    }

    // Stone and copper tier upgrades belong to the primitive table rather than the smithing station.
    public static boolean usesPrimitiveTable(String template) {
        // Example: "stone_sword" and "copper_helmet" give true; "iron_sword", "chainmail_helmet"
        // and "echo" give false.
        return template.startsWith("stone_") || template.startsWith("copper_");
    }

    /**
     * Returns the upgrade result only when its table kind matches the caller's. A primitive
     * upgrade at the station, or a station upgrade at the primitive table, returns EMPTY rather
     * than falling through. The unbreaking template gets a chance only when no upgrade matched and
     * the caller is the station; it goes through a fresh UnbreakableSmithingRecipe asked to match
     * with a null level.
     */
    public static ItemStack assembleStationUpgrade(SmithingRecipeInput input, boolean primitive) {
        Upgrade upgrade = findUpgrade(input);
        if (upgrade != null) {
            // transmuteCopy moves the base stack onto the result item, so its count and component
            // data carry over.
            return usesPrimitiveTable(upgrade.template()) == primitive
                    ? input.base().transmuteCopy(upgrade.result()) : ItemStack.EMPTY;
        }
        if (!primitive && input.template().is(TemplateItems.UNBREAKING_TEMPLATE)) {
            UnbreakableSmithingRecipe unbreakable = new UnbreakableSmithingRecipe();
            if (unbreakable.matches(input, null)) {
                return unbreakable.assemble(input);
            }
        }
        return ItemStack.EMPTY;
    }

    public static ItemStack assemblePrimitiveUpgrade(SmithingRecipeInput input) {
        // Passing true means the unbreaking fallback is never tried from here.
        return assembleStationUpgrade(input, true);
    }

    /**
     * Reads only the table, so the spiked-shield upgrade never counts. The result must be exactly
     * the table result for this base, and its template must have a stone_ or copper_ prefix.
     */
    public static boolean isPrimitiveUpgrade(ItemStack base, ItemStack result) {
        Upgrade upgrade = UPGRADES.get(base.getItem());
        return upgrade != null
                && result.is(upgrade.result())
                && usesPrimitiveTable(upgrade.template());
    }

    public static boolean isModSmithingTemplate(ItemStack stack) {
        return TEMPLATES.test(stack) || stack.is(TemplateItems.UNBREAKING_TEMPLATE);
    }

    /**
     * Row 0 is the template slot, 1 the base and 2 the addition. The base row also takes any
     * damageable item and the addition row takes the eternal core, which admits unbreaking inputs
     * that have no table entry. Empty stacks and other rows are rejected.
     */
    public static boolean isModSmithingInput(int row, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        return switch (row) {
            case 0 -> isModSmithingTemplate(stack);
            case 1 -> UPGRADES.containsKey(stack.getItem()) || stack.isDamageableItem();
            case 2 -> MATERIALS.test(stack) || stack.is(TemplateItems.ETERNAL_CORE);
            default -> false;
        };
    }

    /**
     * Rows 0 and 2 are checked before the UPGRADES lookup, so that lookup is reached only for row 1
     * or an out-of-range row.
     */
    public static boolean isPrimitiveInput(int row, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (row == 2) {
            return stack.is(TemplateItems.WHETSTONE);
        }
        if (row == 0) {
            // A template qualifies only when its TemplateItems.TIERS key has a primitive prefix;
            // lantern and echo templates are never accepted here.
            return TemplateItems.TIERS.entrySet().stream().anyMatch(entry ->
                    usesPrimitiveTable(entry.getKey()) && stack.is(entry.getValue()));
        }
        Upgrade upgrade = UPGRADES.get(stack.getItem());
        return row == 1 && upgrade != null && usesPrimitiveTable(upgrade.template());
    }

    @Override
    public ItemStack assemble(SmithingRecipeInput smithingRecipeInput) {
        Upgrade upgrade = findUpgrade(smithingRecipeInput);
        // Unlike assembleStationUpgrade, this ignores which table a template belongs to and has no
        // unbreaking fallback.
        return upgrade == null ? ItemStack.EMPTY : smithingRecipeInput.base().transmuteCopy(upgrade.result());
    }

    public Optional<Ingredient> templateIngredient() {
        return Optional.of(TEMPLATES);
    }

    public Ingredient baseIngredient() {
        return UPGRADEABLE_ITEMS;
    }

    public Optional<Ingredient> additionIngredient() {
        return Optional.of(MATERIALS);
    }

    public RecipeSerializer<ProgressiveSmithingRecipe> getSerializer() {
        return UnbreakableSmithing.PROGRESSION_SERIALIZER;
    }

    /**
     * Lists the same three ingredients in the order template, base, addition, matching the row
     * numbers used by isModSmithingInput.
     */
    protected PlacementInfo createPlacementInfo() {
        return PlacementInfo.createFromOptionals(List.of(
                Optional.of(TEMPLATES), Optional.of(UPGRADEABLE_ITEMS), Optional.of(MATERIALS)
        ));
    }

    /**
     * Each add call puts into a LinkedHashMap, so a later entry for the same base replaces an
     * earlier one. Map.copyOf then makes the table unmodifiable and throws on any null base. It
     * does not promise to keep insertion order.
     */
    private static Map<Item, Upgrade> createUpgrades() {
        LinkedHashMap<Item, Upgrade> map = new LinkedHashMap<>();
        // Each flint tool steps up to the vanilla stone tool of the same name under a stone_
        // template, so it belongs to the primitive table.
        for (String name : FlintTools.NAMES) {
            Item stone = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("minecraft", "stone_" + name));
            add(map, FlintTools.TOOLS.get(name), stone, TemplateItems.WHETSTONE, "stone_" + name);
        }
        add(map, Items.WOODEN_SPEAR, Items.STONE_SPEAR, TemplateItems.WHETSTONE, "stone_spear");
        add(map, Items.STONE_SPEAR, Items.COPPER_SPEAR, TemplateItems.WHETSTONE, "copper_spear");
        add(map, Items.COPPER_SPEAR, Items.IRON_SPEAR, TemplateItems.MOLTEN_IRON_CORE, "iron_spear");
        add(map, Items.IRON_SPEAR, Items.GOLDEN_SPEAR, TemplateItems.PRISMATIC_CORE, "gold_spear");
        add(map, Items.GOLDEN_SPEAR, Items.DIAMOND_SPEAR, TemplateItems.ANCIENT_CARBON, "diamond_spear");
        add(map, Items.DIAMOND_SPEAR, Items.NETHERITE_SPEAR, TemplateItems.NETHERFORGED_CORE, "netherite_spear");
        add(map, Items.WOODEN_SWORD, Items.STONE_SWORD, TemplateItems.WHETSTONE, "stone_sword");
        add(map, Items.WOODEN_PICKAXE, Items.STONE_PICKAXE, TemplateItems.WHETSTONE, "stone_pickaxe");
        add(map, Items.WOODEN_AXE, Items.STONE_AXE, TemplateItems.WHETSTONE, "stone_axe");
        add(map, Items.WOODEN_SHOVEL, Items.STONE_SHOVEL, TemplateItems.WHETSTONE, "stone_shovel");
        add(map, Items.WOODEN_HOE, Items.STONE_HOE, TemplateItems.WHETSTONE, "stone_hoe");
        add(map, Items.STONE_SWORD, Items.COPPER_SWORD, TemplateItems.WHETSTONE, "copper_sword");
        add(map, Items.STONE_PICKAXE, Items.COPPER_PICKAXE, TemplateItems.WHETSTONE, "copper_pickaxe");
        add(map, Items.STONE_AXE, Items.COPPER_AXE, TemplateItems.WHETSTONE, "copper_axe");
        add(map, Items.STONE_SHOVEL, Items.COPPER_SHOVEL, TemplateItems.WHETSTONE, "copper_shovel");
        add(map, Items.STONE_HOE, Items.COPPER_HOE, TemplateItems.WHETSTONE, "copper_hoe");
        add(map, Items.COPPER_SWORD, Items.IRON_SWORD, TemplateItems.MOLTEN_IRON_CORE, "iron_sword");
        add(map, Items.COPPER_PICKAXE, Items.IRON_PICKAXE, TemplateItems.MOLTEN_IRON_CORE, "iron_pickaxe");
        add(map, Items.COPPER_AXE, Items.IRON_AXE, TemplateItems.MOLTEN_IRON_CORE, "iron_axe");
        add(map, Items.COPPER_SHOVEL, Items.IRON_SHOVEL, TemplateItems.MOLTEN_IRON_CORE, "iron_shovel");
        add(map, Items.COPPER_HOE, Items.IRON_HOE, TemplateItems.MOLTEN_IRON_CORE, "iron_hoe");
        add(map, Items.IRON_SWORD, Items.GOLDEN_SWORD, TemplateItems.PRISMATIC_CORE, "gold_sword");
        add(map, Items.IRON_PICKAXE, Items.GOLDEN_PICKAXE, TemplateItems.PRISMATIC_CORE, "gold_pickaxe");
        add(map, Items.IRON_AXE, Items.GOLDEN_AXE, TemplateItems.PRISMATIC_CORE, "gold_axe");
        add(map, Items.IRON_SHOVEL, Items.GOLDEN_SHOVEL, TemplateItems.PRISMATIC_CORE, "gold_shovel");
        add(map, Items.IRON_HOE, Items.GOLDEN_HOE, TemplateItems.PRISMATIC_CORE, "gold_hoe");
        add(map, Items.GOLDEN_SWORD, Items.DIAMOND_SWORD, TemplateItems.ANCIENT_CARBON, "diamond_sword");
        add(map, Items.GOLDEN_PICKAXE, Items.DIAMOND_PICKAXE, TemplateItems.ANCIENT_CARBON, "diamond_pickaxe");
        add(map, Items.GOLDEN_AXE, Items.DIAMOND_AXE, TemplateItems.ANCIENT_CARBON, "diamond_axe");
        add(map, Items.GOLDEN_SHOVEL, Items.DIAMOND_SHOVEL, TemplateItems.ANCIENT_CARBON, "diamond_shovel");
        add(map, Items.GOLDEN_HOE, Items.DIAMOND_HOE, TemplateItems.ANCIENT_CARBON, "diamond_hoe");
        add(map, Items.DIAMOND_SWORD, Items.NETHERITE_SWORD, TemplateItems.NETHERFORGED_CORE, "netherite_sword");
        add(map, Items.DIAMOND_PICKAXE, Items.NETHERITE_PICKAXE, TemplateItems.NETHERFORGED_CORE, "netherite_pickaxe");
        add(map, Items.DIAMOND_AXE, Items.NETHERITE_AXE, TemplateItems.NETHERFORGED_CORE, "netherite_axe");
        add(map, Items.DIAMOND_SHOVEL, Items.NETHERITE_SHOVEL, TemplateItems.NETHERFORGED_CORE, "netherite_shovel");
        add(map, Items.DIAMOND_HOE, Items.NETHERITE_HOE, TemplateItems.NETHERFORGED_CORE, "netherite_hoe");

        // Leather armour goes to copper, then copper goes to chainmail. Both steps use the
        // whetstone, but only the copper step has a primitive template.
        add(map, Items.LEATHER_HELMET, Items.COPPER_HELMET, TemplateItems.WHETSTONE, "copper_helmet");
        add(map, Items.LEATHER_CHESTPLATE, Items.COPPER_CHESTPLATE, TemplateItems.WHETSTONE, "copper_chestplate");
        add(map, Items.LEATHER_LEGGINGS, Items.COPPER_LEGGINGS, TemplateItems.WHETSTONE, "copper_leggings");
        add(map, Items.LEATHER_BOOTS, Items.COPPER_BOOTS, TemplateItems.WHETSTONE, "copper_boots");

        add(map, Items.COPPER_HELMET, Items.CHAINMAIL_HELMET, TemplateItems.WHETSTONE, "chainmail_helmet");
        add(map, Items.COPPER_CHESTPLATE, Items.CHAINMAIL_CHESTPLATE, TemplateItems.WHETSTONE, "chainmail_chestplate");
        add(map, Items.COPPER_LEGGINGS, Items.CHAINMAIL_LEGGINGS, TemplateItems.WHETSTONE, "chainmail_leggings");
        add(map, Items.COPPER_BOOTS, Items.CHAINMAIL_BOOTS, TemplateItems.WHETSTONE, "chainmail_boots");
        add(map, Items.CHAINMAIL_HELMET, Items.IRON_HELMET, TemplateItems.MOLTEN_IRON_CORE, "iron_helmet");
        add(map, Items.CHAINMAIL_CHESTPLATE, Items.IRON_CHESTPLATE, TemplateItems.MOLTEN_IRON_CORE, "iron_chestplate");
        add(map, Items.CHAINMAIL_LEGGINGS, Items.IRON_LEGGINGS, TemplateItems.MOLTEN_IRON_CORE, "iron_leggings");
        add(map, Items.CHAINMAIL_BOOTS, Items.IRON_BOOTS, TemplateItems.MOLTEN_IRON_CORE, "iron_boots");
        add(map, Items.IRON_HELMET, Items.GOLDEN_HELMET, TemplateItems.PRISMATIC_CORE, "gold_helmet");
        add(map, Items.IRON_CHESTPLATE, Items.GOLDEN_CHESTPLATE, TemplateItems.PRISMATIC_CORE, "gold_chestplate");
        add(map, Items.IRON_LEGGINGS, Items.GOLDEN_LEGGINGS, TemplateItems.PRISMATIC_CORE, "gold_leggings");
        add(map, Items.IRON_BOOTS, Items.GOLDEN_BOOTS, TemplateItems.PRISMATIC_CORE, "gold_boots");
        add(map, Items.GOLDEN_HELMET, Items.DIAMOND_HELMET, TemplateItems.ANCIENT_CARBON, "diamond_helmet");
        add(map, Items.GOLDEN_CHESTPLATE, Items.DIAMOND_CHESTPLATE, TemplateItems.ANCIENT_CARBON, "diamond_chestplate");
        add(map, Items.GOLDEN_LEGGINGS, Items.DIAMOND_LEGGINGS, TemplateItems.ANCIENT_CARBON, "diamond_leggings");
        add(map, Items.GOLDEN_BOOTS, Items.DIAMOND_BOOTS, TemplateItems.ANCIENT_CARBON, "diamond_boots");
        add(map, Items.DIAMOND_HELMET, Items.NETHERITE_HELMET, TemplateItems.NETHERFORGED_CORE, "netherite_helmet");
        add(map, Items.DIAMOND_CHESTPLATE, Items.NETHERITE_CHESTPLATE, TemplateItems.NETHERFORGED_CORE, "netherite_chestplate");
        add(map, Items.DIAMOND_LEGGINGS, Items.NETHERITE_LEGGINGS, TemplateItems.NETHERFORGED_CORE, "netherite_leggings");
        add(map, Items.DIAMOND_BOOTS, Items.NETHERITE_BOOTS, TemplateItems.NETHERFORGED_CORE, "netherite_boots");

        // Each echo gear piece upgrades from the default-namespace item netherite_<key>, and all
        // of them share the single "echo" template name.
        for (var entry : EchoItems.GEAR.entrySet()) {
            add(map, BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("netherite_" + entry.getKey())),
                    entry.getValue(), EchoItems.ECHO_CORE, "echo");
        }

        // materials[i - 1] is the addition for moving from tiers[i - 1] to tiers[i], so it has one
        // element fewer than tiers. Example: i = 3 upgrades copper to iron with the molten iron
        // core and template "iron_bow"; i = 7 upgrades netherite to echo with the echo core and
        // template "echo".
        String[] tiers = {"wood", "stone", "copper", "iron", "gold", "diamond", "netherite", "echo"};
        Item[] materials = {
                TemplateItems.WHETSTONE, TemplateItems.WHETSTONE, TemplateItems.MOLTEN_IRON_CORE,
                TemplateItems.PRISMATIC_CORE, TemplateItems.ANCIENT_CARBON,
                TemplateItems.NETHERFORGED_CORE, EchoItems.ECHO_CORE
        };
        for (int i = 1; i < tiers.length; i++) {
            add(map, BowItems.TIERS.get(tiers[i - 1]), BowItems.TIERS.get(tiers[i]),
                    materials[i - 1], tiers[i].equals("echo") ? "echo" : tiers[i] + "_bow");
        }
        for (int i = 1; i < tiers.length; i++) {
            add(map, CrossbowItems.TIERS.get(tiers[i - 1]), CrossbowItems.TIERS.get(tiers[i]),
                    materials[i - 1], tiers[i].equals("echo") ? "echo" : tiers[i] + "_crossbow");
        }
        // Plain and spiked shield lines are walked separately. A step is added only when both
        // neighbouring tiers exist in that map, so a missing tier drops its steps rather than
        // linking across the gap.
        for (var shieldMap : List.of(ShieldItems.TIERS, ShieldItems.SPIKED)) {
            for (int i = 1; i < tiers.length; i++) {
                if (shieldMap.containsKey(tiers[i - 1]) && shieldMap.containsKey(tiers[i])) {
                    add(map, shieldMap.get(tiers[i - 1]), shieldMap.get(tiers[i]),
                            materials[i - 1], tiers[i].equals("echo") ? "echo" : tiers[i] + "_shield");
                }
            }
        }
        var lanterns = Lanterns.ITEMS;
        // lanternMaterials[i - 1] upgrades lantern i - 1 to lantern i, starting with coal. The
        // loop therefore handles at most seven lantern items, and Lanterns.TIERS must list tiers
        // in the same order as Lanterns.ITEMS for the template names to line up.
        Item[] lanternMaterials = {
                Items.COAL, TemplateItems.MOLTEN_IRON_CORE, TemplateItems.PRISMATIC_CORE,
                TemplateItems.ANCIENT_CARBON, TemplateItems.NETHERFORGED_CORE, EchoItems.ECHO_CORE
        };
        for (int i = 1; i < lanterns.size(); i++) {
            add(map, lanterns.get(i - 1), lanterns.get(i), lanternMaterials[i - 1],
                    Lanterns.TIERS.get(i).name() + "_lantern");
        }
        return Map.copyOf(map);
    }

    private static boolean isTemplate(ItemStack template, String name) {
        // Lantern names are resolved by searching Lanterns.TIERS from index 1, because tier 0 is
        // never an upgrade target; an unknown tier name matches no template.
        if (name.endsWith("_lantern")) {
            // Strip the "_lantern" suffix; lantern tier i uses template i - 1.
            String tier = name.substring(0, name.length() - 8);
            for (int i = 1; i < Lanterns.TIERS.size(); i++) {
                if (Lanterns.TIERS.get(i).name().equals(tier)) return template.is(Lanterns.TEMPLATES.get(i - 1));
            }
            return false;
        }
        // Every other name is either the shared "echo" template or a key of TemplateItems.TIERS.
        return template.is(name.equals("echo") ? EchoItems.ECHO_TEMPLATE : TemplateItems.TIERS.get(name));
    }

    private static void add(Map<Item, Upgrade> map, Item base, Item result, Item material, String template) {
        map.put(base, new Upgrade(result, material, template));
    }

    /**
     * template holds a name, not an item; isTemplate turns it into the item to compare against.
     */
    private record Upgrade(Item result, Item material, String template) {
    }

    /**
     * Public mirror of Upgrade plus its base item, as returned by previews.
     */
    public record Preview(Item base, Item result, Item material, String template) {
    }

    /**
     * Gives one preview per table entry plus the spiking upgrade from a gold shield, so the gold
     * shield can appear twice. Table entries follow the order of the Map.copyOf result, which is
     * not guaranteed to be insertion order.
     */
    public static List<Preview> previews() {
        return Stream.concat(
                UPGRADES.entrySet().stream().map(entry -> new Preview(
                        entry.getKey(), entry.getValue().result(),
                        entry.getValue().material(), entry.getValue().template())),
                Stream.of(new Preview(ShieldItems.TIERS.get("gold"), ADD_SPIKES.result(),
                        ADD_SPIKES.material(), ADD_SPIKES.template()))
        ).toList();
    }
}

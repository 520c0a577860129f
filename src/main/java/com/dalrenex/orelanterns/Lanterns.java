/*
 * Registers everything at class load: one lantern item per tier, paired with the block at the same
 * index in TierBlocks.BLOCKS, one upgrade template for each tier after the first, and two crafting
 * materials. Static fields initialize top to bottom, so ITEMS and TEMPLATES are registered before
 * NETHERITE_FRAGMENT and ECHO_SPLINTER. creativeItems lists them for the tab, and heldRange
 * compares two held stacks.
 */
package com.dalrenex.orelanterns;

import com.dalrenex.unbreakablesmithing.TemplateItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

/** Registry holder and tier bookkeeping for the forge-earned ore lantern line. */
public final class Lanterns {
    public static final String MOD_ID = "smithing_progression";

    /**
     * Index order is what registerItems uses to pair item i with TierBlocks.BLOCKS entry i, so the
     * two lists must stay in the same order.
     */
    public static final List<Tiers.Tier> TIERS = Tiers.ALL;

    public static final List<LanternItem> ITEMS = registerItems();
    public static final List<Item> TEMPLATES = registerTemplates();

    /** Shared with Unbreakable Smithing. */
    public static final Item DIAMOND_SHARD = TemplateItems.DIAMOND_SHARD;

    public static final Item NETHERITE_FRAGMENT = material("netherite_fragment");
    public static final Item ECHO_SPLINTER = material("echo_splinter");

    /** A block item that knows which ore tier it is. */
    public static final class LanternItem extends BlockItem {
        private final Tiers.Tier tier;

        public LanternItem(TierBlocks.OreLanternBlock block, Item.Properties properties, Tiers.Tier tier) {
            super(block, properties);
            this.tier = tier;
        }

        public Tiers.Tier tier() {
            return tier;
        }
    }

    private Lanterns() {}

    /**
     * Builds a key under MOD_ID, sets it on the item's properties and returns the registered
     * instance.
     */
    private static Item material(String path) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id(path));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key)));
    }

    private static List<Item> registerTemplates() {
        List<Item> templates = new ArrayList<>();
        // One template per upgrade beyond the flint starter, keyed by the tier it upgrades to.
        for (Tiers.Tier tier : TIERS.subList(1, TIERS.size())) {
            // For the copper tier this registers copper_lantern_upgrade_template; flint is
            // skipped, so the seven tiers yield six templates.
            templates.add(material(tier.name() + "_lantern_upgrade_template"));
        }
        return List.copyOf(templates);
    }

    /** Creative tab order: lanterns, then the upgrade templates, then the three materials. */
    public static List<Item> creativeItems() {
        // A fresh mutable list is needed because ITEMS is immutable; the result is made immutable
        // again on return.
        List<Item> all = new ArrayList<>(ITEMS);
        all.addAll(TEMPLATES);
        all.addAll(List.of(DIAMOND_SHARD, NETHERITE_FRAGMENT, ECHO_SPLINTER));
        return List.copyOf(all);
    }

    private static List<LanternItem> registerItems() {
        List<LanternItem> items = new ArrayList<>();
        for (int i = 0; i < TIERS.size(); i++) {
            Tiers.Tier tier = TIERS.get(i);
            // For example, the iron tier gets the id iron_lantern, the same path TierBlocks uses
            // for that tier's block.
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id(tier.name() + "_lantern"));
            // tier.range() is read once here, at registration, so the number shown in the tooltip
            // is the value of the setting at that moment; italic is turned off because lore lines
            // render italic by default.
            List<Component> lore = List.of(
                    Component.translatable("tooltip.smithing_progression.range", tier.range())
                            .withStyle(ChatFormatting.GRAY)
                            .withStyle(s -> s.withItalic(false)),
                    Component.translatable("tooltip.smithing_progression.hold")
                            .withStyle(ChatFormatting.DARK_AQUA)
                            .withStyle(s -> s.withItalic(false)));
            Item.Properties properties = new Item.Properties()
                    .setId(key)
                    .useBlockDescriptionPrefix()
                    .component(DataComponents.LORE, new ItemLore(lore));
            LanternItem item = Registry.register(
                    BuiltInRegistries.ITEM, key, new LanternItem(TierBlocks.BLOCKS.get(i), properties, tier));
            // Maps the block to this item in Item.BY_BLOCK, so the placed block resolves back to
            // its lantern item.
            item.registerBlocks(Item.BY_BLOCK, item);
            items.add(item);
        }
        return List.copyOf(items);
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /** Effective range of the stronger of two held stacks. */
    public static int heldRange(ItemStack mainHand, ItemStack offHand) {
        // Empty or non-lantern stacks count as 0, so two empty hands give 0; unlike
        // BeltLanterns.usableRange, no tier permission is checked here.
        int mainRange = mainHand.getItem() instanceof LanternItem lantern ? lantern.tier().range() : 0;
        int offRange = offHand.getItem() instanceof LanternItem lantern ? lantern.tier().range() : 0;
        return Math.max(mainRange, offRange);
    }
}

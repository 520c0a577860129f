/*
 * Builds the ordered item list for the mod's creative tab and registers that tab. contents()
 * gathers templates, smithing preview inputs and outputs, lanterns, locators and a fixed set of
 * single items into an insertion-ordered set. It then hands the list to ItemDisplayOrder.regroup.
 * The tab's output listener rebuilds that list each time it fires and prepends it ahead of
 * anything already in the tab.
 */
package com.dalrenex.unbreakablesmithing;

import com.dalrenex.orelanterns.Lanterns;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class SmithingCreativeTab
{
    public static final Identifier ID = Identifier.fromNamespaceAndPath("smithing_progression", "main");

    private SmithingCreativeTab()
    {
    }

    public static List<Item> contents()
    {
        // LinkedHashSet keeps each item's first position and drops later duplicates, so an item
        // that is both a template and a preview base appears once, where the template list placed
        // it.
        LinkedHashSet<Item> items = new LinkedHashSet<>(TemplateItems.all());
        ProgressiveSmithingRecipe.previews().forEach(preview ->
        {
            items.add(preview.base());
            items.add(preview.result());
        });
        items.addAll(Lanterns.creativeItems());
        items.addAll(StructureLocators.ITEMS);
        items.add(ClayKiln.ITEM);
        items.add(SmokerRack.ITEM);
        items.add(SmokerRack.COPPER_GRATE);
        items.add(SmokerRack.LEATHER_SCRAP);
        items.add(Boars.SPAWN_EGG);
        items.add(ClayKiln.UNFIRED_ITEM);
        items.add(TemplateItems.FIRE_STICKS);
        items.add(TemplateItems.SIMPLE_BANDAGE);
        items.add(TemplateItems.BANDAGE);
        items.add(TemplateItems.HERBAL_BANDAGE);
        items.add(TemplateItems.HONEY_BANDAGE);
        items.add(TemplateItems.GOLDEN_BANDAGE);
        items.add(TemplateItems.MEDKIT);
        items.add(TemplateItems.ECHO_SALVE);
        List<Item> ordered = new ArrayList<>(items);
        ItemDisplayOrder.regroup(ordered, item -> item);
        // The returned list is unmodifiable.
        return List.copyOf(ordered);
    }

    public static void register(Registry<CreativeModeTab> registry)
    {
        Registry.register(registry, ID, FabricCreativeModeTab.builder()
                .title(Component.translatable("itemGroup.smithing_progression"))
                .icon(() -> new ItemStack(EchoItems.ECHO_CORE))
                .build());
        CreativeModeTabEvents.modifyOutputEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB, ID))
                .register(output ->
                {
                    // Prepending in reverse keeps the order: for [A, B, C] it prepends C, then B,
                    // then A, leaving A, B, C at the front.
                    for (Item item : contents().reversed())
                        if (item == TemplateItems.FIBER_STRING)
                            output.prepend(FiberStrings.stack());
                        else
                            output.prepend(item);
                });
    }
}

// Stand-in for Minecraft's Enchantments: keys of the vanilla enchantments the mod reads, entered into the enchantment registry.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlotGroup;

public class Enchantments {
    public static final ResourceKey<Enchantment> SILK_TOUCH = register("silk_touch", 1, EquipmentSlotGroup.MAINHAND);

    /**
     * Minecraft's constants are bare keys filled from data; here each call also registers the
     * enchantment.
     */
    private static ResourceKey<Enchantment> register(String name, int maxLevel, EquipmentSlotGroup slots) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.dataRegistry(Registries.ENCHANTMENT), key, new Enchantment(Component.translatable("enchantment.minecraft." + name), maxLevel, slots));
        return key;
    }
}

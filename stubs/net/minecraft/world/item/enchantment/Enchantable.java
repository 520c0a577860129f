// Stand-in for Minecraft's Enchantable component: an item's enchantability value.
package net.minecraft.world.item.enchantment;

public record Enchantable(int value) {
}

// Stand-in for Minecraft's ShovelItem: a shovel, whose mining and attack stats come from its tool material.
package net.minecraft.world.item;

/**
 * No useOn here, so unlike Minecraft's shovel it never turns grass or dirt into path.
 */
public class ShovelItem extends Item {
    public ShovelItem(ToolMaterial material, float attackDamage, float attackSpeed, Item.Properties properties) {
        super(properties.shovel(material, attackDamage, attackSpeed));
    }
}

// Stand-in for Minecraft's AxeItem: a axe, whose mining and attack stats come from its tool material.
package net.minecraft.world.item;

/**
 * No log stripping on use here, unlike Minecraft's axe.
 */
public class AxeItem extends Item {
    public AxeItem(ToolMaterial material, float attackDamage, float attackSpeed, Item.Properties properties) {
        super(properties.axe(material, attackDamage, attackSpeed));
    }
}

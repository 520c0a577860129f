// Stand-in for Minecraft's HoeItem: a hoe, whose mining and attack stats come from its tool material.
package net.minecraft.world.item;

/**
 * Has no useOn override, so unlike Minecraft's hoe it tills no soil.
 */
public class HoeItem extends Item {
    public HoeItem(ToolMaterial material, float attackDamage, float attackSpeed, Item.Properties properties) {
        super(properties.hoe(material, attackDamage, attackSpeed));
    }
}

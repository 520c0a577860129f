// Stand-in for Minecraft's ShieldItem: the shield item (blocking comes from its BLOCKS_ATTACKS component).
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Item.Properties properties) {
        super(properties);
    }
}

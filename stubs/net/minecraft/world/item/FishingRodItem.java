// Stand-in for Minecraft's FishingRodItem: the fishing rod item.
package net.minecraft.world.item;

/**
 * Use casts no hook here, unlike Minecraft's rod.
 */
public class FishingRodItem extends Item {
    public FishingRodItem(Item.Properties properties) {
        super(properties);
    }
}

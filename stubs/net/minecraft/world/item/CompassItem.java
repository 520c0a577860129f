// Stand-in for Minecraft's CompassItem: the compass item, which points at its lodestone target when it has one.
package net.minecraft.world.item;

/**
 * Nothing tracks a lodestone here, unlike Minecraft's compass.
 */
public class CompassItem extends Item {
    public CompassItem(Item.Properties properties) {
        super(properties);
    }
}

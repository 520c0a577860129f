// Stand-in for Minecraft's CrossbowItem: the crossbow weapon item.
package net.minecraft.world.item;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Item.Properties properties) {
        super(properties);
    }

    @Override public boolean useOnRelease(ItemStack stack) { return true; }
}

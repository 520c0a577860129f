/*
 * Crossbow item that raises the base damage of each arrow it fires by a fixed bonus worked out
 * from its arrow damage value; the vanilla crossbow builds the projectile and this class adjusts
 * it before returning it.
 */
package com.dalrenex.unbreakablesmithing;

import com.dalrenex.unbreakablesmithing.mixin.ArrowDamageAccessor;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Crossbow whose arrows gain extra base damage derived from the tier's arrow damage. */
public final class TierCrossbowItem extends CrossbowItem {
    private final double arrowDamage;

    public TierCrossbowItem(Item.Properties properties, double arrowDamage) {
        super(properties);
        this.arrowDamage = arrowDamage;
    }

    public double arrowDamage() {
        return arrowDamage;
    }

    @Override
    protected Projectile createProjectile(Level level, LivingEntity shooter, ItemStack weapon, ItemStack ammo,
            boolean critArrow) {
        Projectile projectile = super.createProjectile(level, shooter, weapon, ammo, critArrow);
        // Projectiles that are not arrows, such as fireworks, pass through unchanged. The bonus is
        // (arrowDamage − 7) / 3.15 on top of the current base damage, narrowed to float and moved
        // one float step down. For example, arrowDamage 13.3 adds about 2.0, and arrowDamage 7
        // adds nothing.
        if (projectile instanceof AbstractArrow arrow)
            arrow.setBaseDamage(Math.nextDown((float) (((ArrowDamageAccessor) arrow).smithingProgression$baseDamage()
                    + (arrowDamage - 7.0) / 3.15)));
        return projectile;
    }
}

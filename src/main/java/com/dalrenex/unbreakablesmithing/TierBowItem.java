/*
 * Bow item that raises the base damage of each arrow it fires by a fixed bonus worked out from its
 * full-draw damage value; the vanilla bow builds the projectile and this class adjusts it before
 * returning it.
 */
package com.dalrenex.unbreakablesmithing;

import com.dalrenex.unbreakablesmithing.mixin.ArrowDamageAccessor;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Bow whose arrows gain extra base damage derived from the tier's full-draw damage. */
public final class TierBowItem extends BowItem {
    private final double fullDrawDamage;

    public TierBowItem(Item.Properties properties, double fullDrawDamage) {
        super(properties);
        this.fullDrawDamage = fullDrawDamage;
    }

    public double fullDrawDamage() {
        return fullDrawDamage;
    }

    @Override
    protected Projectile createProjectile(Level level, LivingEntity shooter, ItemStack weapon, ItemStack ammo,
            boolean critArrow) {
        Projectile projectile = super.createProjectile(level, shooter, weapon, ammo, critArrow);
        // Projectiles that are not arrows pass through unchanged. The bonus is (fullDrawDamage −
        // 6) / 3, added to the arrow's current base damage. The sum is narrowed to float and moved
        // one float step down: with fullDrawDamage 12 and base 2.0 the sum is 4.0, stored just
        // under 4.0f.
        if (projectile instanceof AbstractArrow arrow)
            arrow.setBaseDamage(Math.nextDown((float) (((ArrowDamageAccessor) arrow).smithingProgression$baseDamage()
                    + (fullDrawDamage - 6.0) / 3.0)));
        return projectile;
    }
}

// Stand-in for Minecraft's ProjectileWeaponItem: bows and crossbows, which turn ammunition into projectiles.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;

public abstract class ProjectileWeaponItem extends Item {
    protected ProjectileWeaponItem(Item.Properties properties) {
        super(properties);
    }

    /** An arrow carrying one item of the ammunition, fired from the weapon. */
    protected Projectile createProjectile(Level level, LivingEntity shooter, ItemStack weapon, ItemStack ammo, boolean critArrow) {
        AbstractArrow arrow = new Arrow(level, shooter, ammo.copyWithCount(1), weapon);
        if (critArrow) arrow.setCritArrow(true);
        return arrow;
    }
}

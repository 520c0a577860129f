// Stand-in for Minecraft's ProjectileWeaponItem: bows and crossbows, which turn ammunition into projectiles.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;

public abstract class ProjectileWeaponItem extends Item {
    /**
     * Matches only the arrow item itself; Minecraft tests the arrows tag, so tipped and spectral
     * arrows also count there.
     */
    public static final Predicate<ItemStack> ARROW_ONLY = stack -> stack.is(Items.ARROW);

    protected ProjectileWeaponItem(Item.Properties properties) {
        super(properties);
    }

    public Predicate<ItemStack> getAllSupportedProjectiles() { return ARROW_ONLY; }

    /** Fires each projectile: made by createProjectile, aimed by shootProjectile, added to the level; the weapon wears by one per shot. */
    protected void shoot(ServerLevel level, LivingEntity shooter, InteractionHand hand, ItemStack weapon, List<ItemStack> projectiles, float velocity, float inaccuracy, boolean crit, LivingEntity target) {
        for (ItemStack ammo : projectiles) {
            Projectile projectile = createProjectile(level, shooter, weapon, ammo, crit);
            shootProjectile(shooter, projectile, 0, velocity, inaccuracy, 0.0F, target);
            level.addFreshEntity(projectile);
            weapon.hurtAndBreak(1, shooter, hand);
            if (weapon.isEmpty()) break;
        }
    }

    protected abstract void shootProjectile(LivingEntity shooter, Projectile projectile, int index, float velocity, float inaccuracy, float angle, LivingEntity target);

    /** An arrow carrying one item of the ammunition, fired from the weapon. */
    protected Projectile createProjectile(Level level, LivingEntity shooter, ItemStack weapon, ItemStack ammo, boolean critArrow) {
        AbstractArrow arrow = new Arrow(level, shooter, ammo.copyWithCount(1), weapon);
        if (critArrow) arrow.setCritArrow(true);
        return arrow;
    }

    /** Takes one item of the ammunition (none from a player with infinite materials). */
    protected static List<ItemStack> draw(ItemStack weapon, ItemStack ammo, LivingEntity shooter) {
        if (ammo.isEmpty()) return List.of();
        ItemStack one = ammo.copyWithCount(1);
        if (!shooter.hasInfiniteMaterials()) ammo.shrink(1);
        return List.of(one);
    }
}

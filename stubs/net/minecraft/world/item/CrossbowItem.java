// Stand-in for Minecraft's CrossbowItem: loaded by holding use for its charge time, then fired by the next use.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.Level;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean isCharged(ItemStack stack) { return !stack.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY).isEmpty(); }

    @Override public boolean useOnRelease(ItemStack stack) { return true; }
    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return getChargeDuration(stack, entity) + 3; }
    @Override public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.CROSSBOW; }
    /**
     * Fixed at 25 ticks in this stub; Minecraft lets enchantments such as Quick Charge shorten the
     * charge time.
     */
    public static int getChargeDuration(ItemStack stack, LivingEntity entity) { return 25; }

    /** A charged crossbow fires; an empty one starts loading when there is ammunition. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (isCharged(stack)) {
            // The power is always 3.15 here, while Minecraft fires a load holding a firework
            // rocket at 1.6.
            performShooting(level, player, hand, stack, 3.15F, 1.0F, null);
            return InteractionResult.CONSUME;
        }
        if (player.getProjectile(stack).isEmpty()) return InteractionResult.FAIL;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    /** Released after the full charge time: the ammunition is loaded. */
    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Only a Player can load here, unlike Minecraft, where any living entity, such as a mob
        // holding a crossbow, loads on release.
        if (getUseDuration(stack, entity) - timeLeft < getChargeDuration(stack, entity) || isCharged(stack) || !(entity instanceof Player player)) return false;
        var loaded = draw(stack, player.getProjectile(stack), entity);
        if (loaded.isEmpty()) return false;
        stack.set(DataComponents.CHARGED_PROJECTILES, new ChargedProjectiles(loaded));
        return true;
    }

    public void performShooting(Level level, LivingEntity shooter, InteractionHand hand, ItemStack weapon, float velocity, float inaccuracy, LivingEntity target) {
        ChargedProjectiles charged = weapon.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        weapon.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        if (level instanceof ServerLevel server && !charged.isEmpty()) shoot(server, shooter, hand, weapon, charged.items(), velocity, inaccuracy, shooter instanceof Player, target);
    }

    @Override
    protected void shootProjectile(LivingEntity shooter, Projectile projectile, int index, float velocity, float inaccuracy, float angle, LivingEntity target) {
        // The target is ignored in this stub; Minecraft aims the projectile at the target when one
        // is given.
        projectile.shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot() + angle, 0.0F, velocity, inaccuracy);
    }
}

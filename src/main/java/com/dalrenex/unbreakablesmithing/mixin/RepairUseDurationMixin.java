/*
 * Lets a repair session take over an item's use: while Maintenance reports a session that accepts
 * this stack, the use duration is forced long and the item's own release and per-tick use
 * callbacks are skipped.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.Maintenance;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Keeps item use going, and suppresses the item's own use handling, while a repair session accepts the stack. */
@Mixin(ItemStack.class)
public abstract class RepairUseDurationMixin {

    @Inject(method = "getUseDuration", at = @At("HEAD"), cancellable = true)
    private void smithing$duration(LivingEntity entity, CallbackInfoReturnable<Integer> ci) {
        // Only players can hold a session, so other entities keep vanilla behavior.
        if (!(entity instanceof Player player)) return;
        Maintenance.Session session = Maintenance.session(player);
        if (session != null && session.accepts(player, (ItemStack) (Object) this)) {
            // 72000 ticks is an hour at 20 ticks a second, so the use does not end by itself while
            // the player keeps holding the button.
            ci.setReturnValue(72000);
        }
    }

    /**
     * One handler serves both methods, because each takes the same level, entity and
     * remaining-ticks parameters.
     */
    @Inject(method = {"releaseUsing", "onUseTick"}, at = @At("HEAD"), cancellable = true)
    private void smithing$repairUse(Level level, LivingEntity entity, int remaining, CallbackInfo ci) {
        if (!(entity instanceof Player player)) return;
        Maintenance.Session session = Maintenance.session(player);
        // Cancelling keeps the item's own effects, such as a bow firing on release, from running
        // while the session holds the stack.
        if (session != null && session.accepts(player, (ItemStack) (Object) this)) ci.cancel();
    }
}

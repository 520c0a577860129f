/*
 * Cancels a player's attack at its head when their main-hand item has a positive CombatProgression
 * requirement they are not allowed. Before cancelling, it reports the lock to the player.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.CombatProgression;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class SwordProgressionMixin {
    @Inject(method = "attack", at = @At("HEAD"), cancellable = true)
    private void smithing$sword(Entity target, CallbackInfo callback) {
        Player player = (Player) (Object) this;
        int required = CombatProgression.required(player.getMainHandItem());
        // A requirement of 0 or less means the item is not gated. With a requirement of 30 that
        // the player lacks, the attack is reported and cancelled.
        if (required > 0 && !CombatProgression.allowed(player, required)) {
            CombatProgression.locked((ServerPlayer) player, required);
            callback.cancel();
        }
    }
}

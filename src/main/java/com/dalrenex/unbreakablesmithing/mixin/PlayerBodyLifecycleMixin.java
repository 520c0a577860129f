/*
 * Intercepts ServerPlayer death and adds per-tick updates. At the head of die, the armor set
 * effect is tried first and then crawling; whichever reports true cancels the death. When neither
 * does, vanilla death proceeds. After each server tick of the player, crawling state and then body
 * state are updated.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ArmorSets;
import com.dalrenex.unbreakablesmithing.Crawling;
import com.dalrenex.unbreakablesmithing.PlayerBodies;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets the armor set effect or crawling prevent a player's death, and ticks both states. */
@Mixin(ServerPlayer.class)
public abstract class PlayerBodyLifecycleMixin {
    @Inject(method = "die", at = @At("HEAD"), cancellable = true)
    private void smithing$body(DamageSource source, CallbackInfo ci) {
        ServerPlayer player = (ServerPlayer) (Object) this;
        if (ArmorSets.lastEcho(player)) {
            ci.cancel();
            return;
        }
        // Only reached when lastEcho returned false, so a player saved by the armor effect does
        // not start crawling.
        if (Crawling.begin(player)) {
            ci.cancel();
        }
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void smithing$bodyReturn(CallbackInfo ci) {
        // Injected at the tail, so these run after the vanilla player tick has finished.
        Crawling.tick((ServerPlayer) (Object) this);
        PlayerBodies.playerTick((ServerPlayer) (Object) this);
    }
}

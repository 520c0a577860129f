/*
 * Forwards each server player to EchoTeleport. tick is passed on at the end of every player tick.
 * On disconnect, cancel is called at the head of the method, so EchoTeleport sees the player
 * before the vanilla disconnect logic runs.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.EchoTeleport;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class EchoPlayerMixin {
    @Inject(method = "tick", at = @At("TAIL"))
    private void smithingProgression$echoCharge(CallbackInfo callback) {
        // With TAIL, the vanilla tick body has already run for this tick when EchoTeleport.tick
        // sees the player.
        EchoTeleport.tick((ServerPlayer) (Object) this);
    }

    @Inject(method = "disconnect", at = @At("HEAD"))
    private void smithingProgression$cancelCharge(CallbackInfo callback) {
        EchoTeleport.cancel((ServerPlayer) (Object) this);
    }
}

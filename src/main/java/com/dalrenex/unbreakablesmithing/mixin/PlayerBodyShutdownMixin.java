/*
 * Hands the server to PlayerBodies.shutdown at the head of stopServer, before the vanilla shutdown
 * steps run.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.PlayerBodies;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
public abstract class PlayerBodyShutdownMixin {
    @Inject(method = "stopServer", at = @At("HEAD"))
    private void smithing$saveOfflineBodies(CallbackInfo ci) {
        PlayerBodies.shutdown((MinecraftServer) (Object) this);
    }
}

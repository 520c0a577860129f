/*
 * Ties ConfigNetwork to the server's lifetime by calling start at the head of loadLevel and stop
 * once stopServer returns, passing the running server instance to each.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ConfigNetwork;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Starts config networking before the level loads and stops it when the server stops. */
@Mixin(MinecraftServer.class)
public class ServerConfigLifecycleMixin {

    @Inject(method = "loadLevel", at = @At("HEAD"))
    private void smithing$reload(CallbackInfo ci) {
        // At HEAD, so config networking is in place before any level loading begins.
        ConfigNetwork.start((MinecraftServer) (Object) this);
    }

    @Inject(method = "stopServer", at = @At("RETURN"))
    private void smithing$stop(CallbackInfo ci) {
        // At RETURN, so stop runs only after vanilla's shutdown steps have finished.
        ConfigNetwork.stop((MinecraftServer) (Object) this);
    }
}

/*
 * Hooks the server player list so player bodies follow connections. A player's body is handled as
 * they leave, before the vanilla removal runs and while they are still listed. The return to the
 * body is handled after placeNewPlayer has fully added the joining player.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.PlayerBodies;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerList.class)
public abstract class PlayerBodyLogoutMixin {
    /**
     * At the head, the player is still in the list when logout runs.
     */
    @Inject(method = "remove", at = @At("HEAD"))
    private void smithing$offlineBody(ServerPlayer player, CallbackInfo ci) {
        PlayerBodies.logout(player);
    }

    /**
     * At the tail, join sees a player already placed in the world.
     */
    @Inject(method = "placeNewPlayer", at = @At("TAIL"))
    private void smithing$returnToBody(Connection connection, ServerPlayer player,
            CommonListenerCookie cookie, CallbackInfo ci) {
        PlayerBodies.join(player);
    }
}

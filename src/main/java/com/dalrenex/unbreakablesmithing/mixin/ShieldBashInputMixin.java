/*
 * Watches server-side player input packets and fires ShieldAbilities.bash on the packet where the
 * sneak flag turns on, provided the client has loaded and the player is alive, not a spectator,
 * and blocking. A per-connection field remembers the previous sneak state, so holding sneak fires
 * at most once.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ShieldAbilities;

import net.minecraft.network.protocol.game.ServerboundPlayerInputPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Triggers a shield bash when a blocking player starts crouching, as reported by player input packets. */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ShieldBashInputMixin {
    @Shadow public ServerPlayer player;
    @Shadow public abstract boolean hasClientLoaded();
    /**
     * The last reported sneak state for this connection; it starts false, so a first packet with
     * sneak held counts as a press.
     */
    @Unique private boolean smithingProgression$crouching;

    @Inject(method = "handlePlayerInput", at = @At("TAIL"))
    private void smithingProgression$crouchBash(ServerboundPlayerInputPacket packet, CallbackInfo callback) {
        boolean crouching = packet.input().shift();
        // Only the rising edge counts: packets reading off, on, on fire once, on the second
        // packet.
        boolean rising = crouching && !smithingProgression$crouching;
        // Stored before the checks, so a press that fails the other conditions is spent and does
        // not fire later while sneak stays held.
        smithingProgression$crouching = crouching;
        if (rising && hasClientLoaded() && player.isAlive() && !player.isSpectator() && player.isBlocking()) {
            // The stack in use while blocking is the one passed to the bash.
            ShieldAbilities.bash(player, player.getUseItem());
        }
    }
}

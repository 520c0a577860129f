/*
 * Keeps each server player's tier state current. TierProgression.sync runs on the first tick of a
 * player object and every 20 ticks after that, and enforceArmor runs every tick.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.TierProgression;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class TierServerMixin {
    /**
     * Starts false on each new ServerPlayer object, so the first tick always syncs.
     */
    @Unique private boolean smithing$tierSynced;

    @Inject(method = "tick", at = @At("HEAD"))
    private void smithing$tiers(CallbackInfo callback) {
        ServerPlayer player = (ServerPlayer) (Object) this;
        // Once the first sync is done, tickCount % 20 limits later syncs to one in every 20 ticks.
        if (!smithing$tierSynced || player.tickCount % 20 == 0) {
            TierProgression.sync(player);
            smithing$tierSynced = true;
        }
        // Armor is checked every tick, independently of the sync schedule.
        TierProgression.enforceArmor(player);
    }
}

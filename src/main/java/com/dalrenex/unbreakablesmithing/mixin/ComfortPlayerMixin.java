/*
 * Runs Comfort.tick for each server player at the start of every tick, before the vanilla tick
 * body of that call.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.Comfort;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class ComfortPlayerMixin {
    @Inject(method = "tick", at = @At("HEAD"))
    private void smithing$comfortRange(CallbackInfo ci) {
        // The mixin is merged into ServerPlayer, so the double cast through Object gives this as
        // the target type.
        Comfort.tick((ServerPlayer) (Object) this);
    }
}

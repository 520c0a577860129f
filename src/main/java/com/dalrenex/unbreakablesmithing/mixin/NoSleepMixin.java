/*
 * Blocks sleep for server players at both entry points: the bed-use path always reports a sleep
 * problem, and the direct sleep call is cancelled, so neither path puts the player to sleep.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.mojang.datafixers.util.Either;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Prevents players from sleeping in beds or being put to sleep. */
@Mixin(ServerPlayer.class)
public abstract class NoSleepMixin {
    @Inject(method = "startSleepInBed", at = @At("HEAD"), cancellable = true)
    private void smithingProgression$noSleep(BlockPos pos,
                                             CallbackInfoReturnable<Either<Player.BedSleepingProblem, Unit>> cir) {
        // The bed-use caller receives OTHER_PROBLEM as the failure, so the player never enters
        // sleep through a bed.
        cir.setReturnValue(Either.left(Player.BedSleepingProblem.OTHER_PROBLEM));
    }

    @Inject(method = "startSleeping", at = @At("HEAD"), cancellable = true)
    private void smithingProgression$noForcedSleep(BlockPos pos, CallbackInfo ci) {
        // Cancelling also covers callers that start sleep without the bed check; the position is
        // ignored.
        ci.cancel();
    }
}

/*
 * Gives QuietEchoSteps a veto over every vibration listener. Before a listener handles a game
 * event, suppress is asked with the event and its context, and a true answer makes handleGameEvent
 * return false at once, so the listener never reacts to that event.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.QuietEchoSteps;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gameevent.vibrations.VibrationSystem;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets QuietEchoSteps hide selected game events from vibration listeners. */
@Mixin(VibrationSystem.Listener.class)
public abstract class QuietEchoStepsMixin {
    @Inject(method = "handleGameEvent", at = @At("HEAD"), cancellable = true)
    private void smithingProgression$quietSteps(ServerLevel level, Holder<GameEvent> event,
                                                GameEvent.Context context, Vec3 origin,
                                                CallbackInfoReturnable<Boolean> callback) {
        // Returning false reports the event as not handled; when suppress says no, the vanilla
        // method runs unchanged.
        if (QuietEchoSteps.suppress(event, context)) callback.setReturnValue(false);
    }
}

package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.orelanterns.client.HeldLight;
import com.dalrenex.orelanterns.client.LanternScanner;
import com.dalrenex.unbreakablesmithing.client.ProgressionGuide;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Advances the client-only progression guide, the ore lantern highlights and the held light at the end of each client tick. */
@Mixin(Minecraft.class)
public abstract class ProgressionGuideTickMixin {
    /**
     * Runs after the rest of the client tick, so the guide reads state that has already been
     * updated.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void smithing$guide(CallbackInfo callback) {
        ProgressionGuide.tick((Minecraft) (Object) this);
        LanternScanner.tick((Minecraft) (Object) this);
        HeldLight.tick((Minecraft) (Object) this);
    }
}

/*
 * Hooks the end of the client's main tick so DownedClient.tick runs once per client tick, after
 * vanilla has finished its own tick work.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.client.DownedClient;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class DownedClientTickMixin {
	/** Applies bleeding-out body controls at the end of each client tick. */
@Inject(method = "tick", at = @At("TAIL"))
	private void smithing$bodyControls(CallbackInfo ci) {
		DownedClient.tick();
	}
}

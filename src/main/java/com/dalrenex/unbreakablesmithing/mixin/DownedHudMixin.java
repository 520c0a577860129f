/*
 * Hands the HUD's graphics extractor to DownedClient.overlay at the end of each HUD render-state
 * extraction pass, so the overlay is layered over everything vanilla emitted in that pass.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.client.DownedClient;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class DownedHudMixin {
	/** Draws the bleed-out overlay after the rest of the HUD. */
@Inject(method = "extractRenderState", at = @At("TAIL"))
	private void smithing$bleedoutOverlay(GuiGraphicsExtractor graphics,
			DeltaTracker deltaTracker, CallbackInfo ci) {
		DownedClient.overlay(graphics);
	}
}

/*
 * Passes the HUD graphics extractor to DownedClient.overlay after Gui has extracted its vanilla
 * elements, so whatever the overlay adds is layered over the normal HUD.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.client.DownedClient;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public abstract class DownedHudMixin {
   @Inject(method = "extractRenderState", at = @At("TAIL"))
   private void smithing$bleedoutOverlay(GuiGraphicsExtractor g, DeltaTracker delta, CallbackInfo ci) {
      DownedClient.overlay(g);
   }
}

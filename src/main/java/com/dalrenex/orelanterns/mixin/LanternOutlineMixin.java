/*
 * Hooks LevelRenderer so that, when its submitEntities finishes, the frame's level render state
 * and node collector are passed to LanternOutlines.submit. This queues the ore outlines alongside
 * the entity geometry on each pass.
 */
package com.dalrenex.orelanterns.mixin;

import com.dalrenex.orelanterns.client.LanternOutlines;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class LanternOutlineMixin {
	/**
	 * TAIL places the call after vanilla's own entity submissions.
	 */
	@Inject(method = "submitEntities", at = @At("TAIL"))
	private void lanterns$outlines(PoseStack pose, LevelRenderState state, SubmitNodeCollector nodes, CallbackInfo ci) {
		LanternOutlines.submit(state, nodes);
	}
}

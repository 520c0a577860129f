/*
 * Exposes the private LINES_SNIPPET of RenderPipelines, which serves as the base of the ore
 * outline pipeline.
 */
package com.dalrenex.orelanterns.mixin;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RenderPipelines.class)
public interface LanternPipelineAccess {
	@Accessor("LINES_SNIPPET")
	static RenderPipeline.Snippet lanterns$lines() {
		// Mixin replaces this body, and it throws only if it runs unmixed.
		throw new AssertionError();
	}
}

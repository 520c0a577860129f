/*
 * Exposes RenderType's create(name, setup) factory, so LanternOutlines can build its outline
 * render type from a custom setup.
 */
package com.dalrenex.orelanterns.mixin;

import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(RenderType.class)
public interface LanternRenderTypeAccess {
	@Invoker("create")
	static RenderType lanterns$create(String name, RenderSetup setup) {
		throw new AssertionError();
	}
}

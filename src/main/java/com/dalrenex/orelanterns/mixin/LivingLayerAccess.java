/*
 * Exposes a living entity renderer's layer list, which the avatar renderer hook appends the belt
 * layer to.
 */
package com.dalrenex.orelanterns.mixin;

import java.util.List;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntityRenderer.class)
public interface LivingLayerAccess {
    @Accessor("layers") List<RenderLayer<?, ?>> oreLanterns$layers();
}

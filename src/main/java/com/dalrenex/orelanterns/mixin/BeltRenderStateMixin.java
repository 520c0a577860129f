/*
 * Adds a block model render state to every avatar render state, so the belt lantern's model can be
 * filled when the state is extracted and then read by the belt layer when it draws.
 */
package com.dalrenex.orelanterns.mixin;

import com.dalrenex.orelanterns.client.BeltRenderAccess;

import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Holds the belt lantern's block model on the avatar render state. */
@Mixin(AvatarRenderState.class)
public abstract class BeltRenderStateMixin implements BeltRenderAccess {
    @Unique private final BlockModelRenderState oreLanterns$beltModel = new BlockModelRenderState();

    @Override public BlockModelRenderState oreLanterns$model() { return oreLanterns$beltModel; }
}

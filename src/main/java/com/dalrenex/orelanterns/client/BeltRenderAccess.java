/*
 * Supplies the block model that BeltLayer draws on an avatar's body.
 */
package com.dalrenex.orelanterns.client;

import net.minecraft.client.renderer.block.BlockModelRenderState;

public interface BeltRenderAccess {
    BlockModelRenderState oreLanterns$model();
}

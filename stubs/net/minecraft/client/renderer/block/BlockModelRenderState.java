// Stand-in for Minecraft's BlockModelRenderState: the block model (block state) resolved for a frame, submitted as a block draw.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelRenderState {
    BlockState blockState;

    public void clear() { blockState = null; }
    public boolean isEmpty() { return blockState == null; }
    public BlockState blockState() { return blockState; }

    public void submit(PoseStack pose, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        if (blockState != null) collector.submitBlockModel(pose, blockState, light, overlay, outlineColor);
    }
}

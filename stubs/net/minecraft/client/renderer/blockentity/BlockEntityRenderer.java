// Stand-in for Minecraft's BlockEntityRenderer: extracts a block entity into a render state, then submits its draws.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Has only render-state creation, base extraction and submit; Minecraft's interface also has
 * view-distance and off-screen checks.
 */
public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {
    S createRenderState();

    default void extractRenderState(T blockEntity, S state, float partialTicks, Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        state.blockPos = blockEntity.getBlockPos();
        state.blockState = blockEntity.getBlockState();
        state.blockEntityType = blockEntity.getType();
        state.breakProgress = crumbling;
        if (blockEntity.getLevel() != null) {
            int block = blockEntity.getLevel().getBrightness(LightLayer.BLOCK, state.blockPos), sky = blockEntity.getLevel().getBrightness(LightLayer.SKY, state.blockPos);
            state.lightCoords = block << 4 | sky << 20;
        }
    }

    void submit(S state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera);
}

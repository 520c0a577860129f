/*
 * Draws the repair station block entity in two phases. extractRenderState copies what a frame
 * needs from the entity into a State: the interpolated wheel angle, the block's yaw and attach
 * face, and the resolved item model. submit then reads only that State. It turns the pose stack to
 * match the block and hands the item to the collector, restoring the stack afterwards.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.Maintenance;
import com.dalrenex.unbreakablesmithing.RepairStationEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the repair station's item: on a grindstone a spinning wheel oriented by the
 * block's facing and attach face, otherwise the station's armor laid flat on top.
 */
public final class RepairStationRenderer implements BlockEntityRenderer<RepairStationEntity, RepairStationRenderer.State> {

    /**
     * Per-frame snapshot filled by extractRenderState; submit never touches the entity itself.
     */
    public static final class State extends BlockEntityRenderState {
        public final ItemStackRenderState item = new ItemStackRenderState();
        public boolean grind;
        public float angle;
        public float facing;
        public AttachFace face;
    }

    public RepairStationRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(RepairStationEntity station, State state, float partialTicks,
                                   Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        BlockEntityRenderer.super.extractRenderState(station, state, partialTicks, cameraPos, crumbling);
        BlockState block = station.getBlockState();
        state.grind = block.is(Blocks.GRINDSTONE);
        // Interpolates between ticks, e.g. angle 30, speed 12 and partialTicks 0.5 give 36
        // degrees.
        state.angle = station.angle + station.speed * partialTicks;
        // Read for both block kinds, so the station's block must carry HORIZONTAL_FACING or
        // getValue fails.
        state.facing = block.getValue(BlockStateProperties.HORIZONTAL_FACING).toYRot();
        // ATTACH_FACE is only read on grindstones; other blocks count as floor, so no tilt is
        // applied.
        state.face = state.grind ? block.getValue(BlockStateProperties.ATTACH_FACE) : AttachFace.FLOOR;
        Minecraft.getInstance().getItemModelResolver().updateForTopItem(state.item,
                state.grind ? new ItemStack(Maintenance.WHEEL) : station.armor(),
                ItemDisplayContext.FIXED, station.getLevel(), null, 0);
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        // Push and pop keep these transforms from leaking into other renders.
        pose.pushPose();
        // Moving to the block centre makes every rotation below pivot there.
        pose.translate(0.5, 0.5, 0.5);
        // For example, north yields a yaw of 180 and so no turn, while south yields 0 and a half
        // turn.
        pose.mulPose(Axis.YP.rotationDegrees(180 - state.facing));
        if (state.grind) {
            pose.mulPose(Axis.XP.rotationDegrees(state.face == AttachFace.WALL ? 90f
                    : state.face == AttachFace.CEILING ? 180f : 0f));
            // Applied after the tilt, so the wheel's lift follows the attach face.
            pose.translate(0, 0.125, 0);
            pose.mulPose(Axis.XP.rotationDegrees(state.angle)); // wheel spin
        } else {
            // Sets the item 0.035 above the top face, since the block centre is 0.5 below it.
            pose.translate(0, 0.535, 0);
            // lay the item flat on the top face
            pose.mulPose(Axis.XP.rotationDegrees(90f));
            pose.scale(0.65f, 0.65f, 0.65f);
        }
        // lightCoords was filled by the super call in extractRenderState.
        state.item.submit(pose, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
    }
}

/*
 * Draws the item shown on a repair station block entity: a spinning wheel when the block is a
 * grindstone, otherwise the entity's armor laid flat on top. extractRenderState copies the
 * entity's data into a State each frame, and submit then places the item using only that State.
 * The pose is pushed and popped around the drawing so its transforms stay local.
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
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

public final class RepairStationRenderer
        implements BlockEntityRenderer<RepairStationEntity, RepairStationRenderer.State> {
    /**
     * Per-frame snapshot: angle is the interpolated wheel spin in degrees, facing is the
     * horizontal yaw, and face is how a grindstone is attached; face is FLOOR for any other block.
     */
    public static final class State extends BlockEntityRenderState {
        public final ItemStackRenderState item = new ItemStackRenderState();
        public boolean grind;
        public float angle;
        public float facing;
        public AttachFace face;
    }

    public RepairStationRenderer(BlockEntityRendererProvider.Context c) {}

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(
            RepairStationEntity e, State s, float partial, Vec3 camera, ModelFeatureRenderer.CrumblingOverlay overlay) {
        BlockEntityRenderer.super.extractRenderState(e, s, partial, camera, overlay);
        var block = e.getBlockState();
        // grind chooses both the item model and the pose branch, and any block that is not a
        // grindstone gets the armor display.
        s.grind = block.is(Blocks.GRINDSTONE);
        // Interpolate the wheel angle between ticks.
        s.angle = e.angle + e.speed * partial;
        s.facing = block.getValue(BlockStateProperties.HORIZONTAL_FACING).toYRot();
        // ATTACH_FACE is read only for grindstones, whose state has it.
        s.face = s.grind
                ? block.getValue(BlockStateProperties.ATTACH_FACE)
                : AttachFace.FLOOR;
        // The item model is resolved into s.item here, so submit needs no access to the entity or
        // level.
        Minecraft.getInstance()
                .getItemModelResolver()
                .updateForTopItem(
                        s.item,
                        s.grind ? new ItemStack(Maintenance.WHEEL) : e.armor(),
                        ItemDisplayContext.FIXED,
                        e.getLevel(),
                        null,
                        0);
    }

    // Orients the wheel to the grindstone's facing and attachment, then spins
    // it about the X axis.
    public static void wheelPose(PoseStack pose, AttachFace face, float facing, float angle) {
        pose.translate(0.5, 0.5, 0.5);
        // Ceiling wheels turn by 360 minus facing and all others by 180 minus facing; for example,
        // facing 90 gives 90 degrees on the floor and 270 on the ceiling.
        pose.rotate(Axis.YP.rotationDegrees((face == AttachFace.CEILING ? 360 : 180) - facing));
        // Tips the wheel over: -90 for wall mounts, -180 for ceiling mounts and none on the floor.
        pose.rotate(Axis.XP.rotationDegrees(
                face == AttachFace.WALL ? -90 : face == AttachFace.CEILING ? -180 : 0));
        // The lift comes after the tilt, so it moves along the tilted axis toward the wheel's
        // mount.
        pose.translate(0, 0.125, 0);
        pose.rotate(Axis.XP.rotationDegrees(angle));
    }

    @Override
    public void submit(State s, PoseStack pose, SubmitNodeCollector nodes, CameraRenderState camera) {
        pose.pushPose();
        if (s.grind) {
            wheelPose(pose, s.face, s.facing, s.angle);
        } else {
            pose.translate(0.5, 0.5, 0.5);
            pose.rotate(Axis.YP.rotationDegrees(180 - s.facing));
            // Raises the item 0.535 above the block centre, just over the top face at 0.5.
            pose.translate(0, 0.535, 0);
            // Lay the item flat on the anvil top.
            pose.rotate(Axis.XP.rotationDegrees(90));
            pose.scale(0.65F, 0.65F, 0.65F);
        }
        s.item.submit(pose, nodes, s.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
    }
}

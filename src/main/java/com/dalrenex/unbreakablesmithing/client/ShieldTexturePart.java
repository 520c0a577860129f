package com.dalrenex.unbreakablesmithing.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;

/**
 * One part of a tier shield that is drawn with its own texture; TierShieldRenderer submits each part
 * as custom geometry.
 */
public record ShieldTexturePart(ModelPart geometry) {
    /** A submitted draw of a part, run with the pose and the buffer of the render type it was submitted with. */
    public record Draw(ShieldTexturePart part, int light, int overlay, int color) implements SubmitNodeCollector.CustomGeometryRenderer {
        @Override
        public void render(PoseStack.Pose pose, VertexConsumer buffer) {
            // ModelPart.render takes a PoseStack, so a fresh one is made and its top entry set to
            // the submitted pose.
            PoseStack stack = new PoseStack();
            stack.last().set(pose);
            part.geometry().render(stack, buffer, light, overlay, color);
        }
    }
}

/*
 * Draws a block model on the player's body as a render layer, taking the model from the avatar
 * render state through BeltRenderAccess and skipping spectators, invisible players and empty
 * models.
 */
package com.dalrenex.orelanterns.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;

public final class BeltLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
    public BeltLayer(RenderLayerParent<AvatarRenderState, PlayerModel> renderer) {
        super(renderer);
    }

    @Override
    public void submit(
        PoseStack pose,
        SubmitNodeCollector submitNodeCollector,
        int packedLight,
        AvatarRenderState state,
        float xRot,
        float yRot
    ) {
        // The cast needs every AvatarRenderState reaching this layer to implement
        // BeltRenderAccess, or it throws ClassCastException.
        BlockModelRenderState lantern = ((BeltRenderAccess) state).oreLanterns$model();

        if (state.isSpectator || state.isInvisible || lantern.isEmpty()) {
            return;
        }

        pose.pushPose();
        getParentModel().body.translateAndRotate(pose);
        // These offsets are in body-part space after the body transform; the scale then shrinks
        // the block to 0.4 and flips Y and Z.
        pose.translate(0.35D, 1.025D, -0.17D);
        pose.scale(0.4F, -0.4F, -0.4F);
        // Applied after scaling, so -0.5 moves by 0.2 body units, centring the unit block on X and
        // Z.
        pose.translate(-0.5D, 0D, -0.5D);
        lantern.submit(pose, submitNodeCollector, packedLight, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
    }
}

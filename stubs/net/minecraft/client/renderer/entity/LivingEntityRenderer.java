// Stand-in for Minecraft's LivingEntityRenderer: extracts body/head rotation and walk state, then rotates, poses the model and submits it with its layers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<S, M> layer) { return layers.add(layer); }
    @Override public M getModel() { return model; }
    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        // The walk animation fields are never filled here, unlike in Minecraft.
        super.extractRenderState(entity, state, partialTick);
        state.bodyRot = entity.yBodyRot;
        state.yRot = entity.getYHeadRot() - entity.yBodyRot;
        state.xRot = entity.getXRot();
        state.scale = entity.getScale();
        state.isBaby = entity.isBaby();
        state.deathTime = entity.deathTime > 0 ? entity.deathTime + partialTick : 0;
    }

    @Override
    public void submit(S state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        pose.pushPose();
        // state.scale is passed to setupRotations but never applied, unlike in Minecraft, which
        // scales the pose by it.
        setupRotations(state, pose, state.bodyRot, state.scale);
        pose.scale(-1.0F, -1.0F, 1.0F);
        pose.translate(0.0F, -1.501F, 0.0F);
        model.setupAnim(state);
        // Always submitted with no hurt overlay, even when the entity is invisible; Minecraft
        // tints hurt entities red and can skip the model of an invisible one.
        collector.submitModel(model, state, pose, RenderTypes.entityCutout(getTextureLocation(state)), state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        for (RenderLayer<S, M> layer : layers) layer.submit(pose, collector, state.lightCoords, state, state.yRot, state.xRot);
        pose.popPose();
    }

    protected void setupRotations(S state, PoseStack pose, float bodyRot, float scale) {
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));
        if (state.deathTime > 0) pose.mulPose(Axis.ZP.rotationDegrees(Math.min(1.0F, (float) Math.sqrt((state.deathTime - 1.0F) / 20.0F * 1.6F)) * 90.0F));
    }
}

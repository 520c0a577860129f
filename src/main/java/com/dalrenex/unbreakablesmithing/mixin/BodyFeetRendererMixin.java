/*
 * Replaces the rotation setup of LivingEntityRenderer for Mannequins that are player bodies, so
 * they render lying down. Other entities go through vanilla unchanged. The entity is found through
 * the client level by the render state's id.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.PlayerBodies;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.decoration.Mannequin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntityRenderer.class)
public abstract class BodyFeetRendererMixin {
	@Inject(method = "setupRotations", at = @At("HEAD"), cancellable = true)
	private void smithing$feetDirection(LivingEntityRenderState state, PoseStack pose, float bodyRotation, float scale, CallbackInfo ci) {
		ClientLevel level = Minecraft.getInstance().level;
		// Without a client level, or if the id resolves to something other than a body Mannequin,
		// vanilla rotation runs.
		if (state instanceof AvatarRenderState avatar
			&& level != null
			&& level.getEntity(avatar.id) instanceof Mannequin body
			&& PlayerBodies.isBody(body)) {
			// The pose is lifted 0.2, turned to the mannequin's yaw offset by -90, rolled 90
			// around Z, then turned 270 around Y. Because each call multiplies the pose, this
			// order matters.
			pose.translate(0.0D, 0.2D, 0.0D);
			pose.mulPose(Axis.YP.rotationDegrees(-body.getYRot() - 90.0F));
			pose.mulPose(Axis.ZP.rotationDegrees(90.0F));
			pose.mulPose(Axis.YP.rotationDegrees(270.0F));
			ci.cancel();
		}
	}
}

/*
 * Wraps HumanoidModel.setupAnim and records the left and right arm poses right after vanilla
 * posing finishes. ShieldPoseAccess exposes these snapshots, so later code can read the vanilla
 * arm pose even after the parts are moved. Both values stay null until the model has been set up
 * once.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.client.ShieldPoseAccess;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(HumanoidModel.class)
public abstract class BodyDragArmPoseMixin implements ShieldPoseAccess {
	@Shadow public ModelPart leftArm;
	@Shadow public ModelPart rightArm;
	@Unique
	private PartPose smithing$left;
	@Unique
	private PartPose smithing$right;

	@Override
	public PartPose smithing$vanillaLeft() {
		return smithing$left;
	}

	@Override
	public PartPose smithing$vanillaRight() {
		return smithing$right;
	}

	@WrapMethod(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/HumanoidRenderState;)V")
	private void smithing$vanillaPose(HumanoidRenderState state, Operation<Void> original) {
		original.call(state);
		// storePose copies each arm's current position and rotation, taken before anything that
		// runs after setupAnim changes them.
		smithing$left = leftArm.storePose();
		smithing$right = rightArm.storePose();
	}
}

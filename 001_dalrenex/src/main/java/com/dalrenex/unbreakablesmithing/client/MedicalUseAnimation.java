/*
 * Builds the hand and held-item poses for using a medical item. kind() picks an animation from the
 * stack, motion() turns a tick value into a sine sway, and each pose method translates, rotates
 * and, for items, scales the given PoseStack in place. The left arm is handled by mirroring X
 * offsets and Z rotations through a ±1 direction. The treating variants ease in over six ticks
 * through outwardReach() before any sway applies. The kind passed to the pose methods is the 0–2
 * value from kind().
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.TemplateItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public final class MedicalUseAnimation
{
	/** Animation kind: 0 bandage, 1 medkit, 2 echo salve. */
	public static int kind(ItemStack stack)
	{
		// Echo salve is tested first, so a stack matching both items counts as 2. Anything else,
		// including an empty stack, falls through to 0.
		return stack.is(TemplateItems.ECHO_SALVE) ? 2
				: stack.is(TemplateItems.MEDKIT) ? 1 : 0;
	}

	public static float motion(float partialTick)
	{
		// Period is 12 ticks. Tick 3 gives 1, tick 6 gives 0 and tick 9 gives -1.
		return (float) Math.sin(partialTick * Math.PI / 6D);
	}

	public static HumanoidArm applyingArm(InteractionHand hand, HumanoidArm mainArm)
	{
		// The off hand uses the arm opposite the player's main arm.
		return hand == InteractionHand.MAIN_HAND ? mainArm : mainArm.getOpposite();
	}

	public static float contactX(float partialTick, int kind, boolean left)
	{
		float direction = left ? -1F : 1F;
		// A bandage sways by ±0.03 around -0.0549, while the other kinds sit at a fixed -0.18. The
		// sign is flipped for the left arm.
		return direction * (kind == 0
				? -0.0549F + motion(partialTick) * 0.03F : -0.18F);
	}

	public static void applyingHand(PoseStack poseStack, float partialTick, int kind,
			boolean leftArm)
	{
		float direction = leftArm ? -1F : 1F;
		float motion = motion(partialTick);
		poseStack.translate(contactX(partialTick, kind, leftArm),
				kind == 0 ? -0.19F : 0.02F + (kind == 2
						? Math.abs(motion) * 0.07F : 0F),
				kind == 0 ? -0.45F : -0.62F);
		poseStack.mulPose(Axis.ZP.rotationDegrees(direction * (35F
				+ (kind == 0 ? motion * 12F : kind == 1 ? motion * 6F : 0F))));
		// The same trailing offset appears in receivingHand and treatingHand. Keep all three
		// identical so the hands line up with each other.
		poseStack.translate(-direction * 0.6321F, 0.2117F, 1.018F);
	}

	public static void receivingHand(PoseStack poseStack, boolean leftArm)
	{
		float direction = leftArm ? -1F : 1F;
		poseStack.translate(direction * 0.18F, -0.06F, -0.72F);
		poseStack.translate(-direction * 0.6321F, 0.2117F, 1.018F);
	}

	public static void item(PoseStack poseStack, float partialTick, int kind, boolean leftArm)
	{
		float direction = leftArm ? -1F : 1F;
		float motion = motion(partialTick);

		poseStack.translate(contactX(partialTick, kind, leftArm),
				kind == 0 ? -0.2362F + motion * 0.025F
						: -0.06F + (kind == 2 ? Math.abs(motion) * 0.07F : 0F),
				kind == 0 ? -0.3735F : -0.58F);
		poseStack.mulPose(Axis.ZP.rotationDegrees(direction * (kind == 0 ? motion * 28F
				: kind == 1 ? -22F + motion * 8F : 10F)));
		poseStack.mulPose(Axis.XP.rotationDegrees(kind == 1 ? -35F : 0F));
		float scale = kind == 0 ? 0.36F : 0.55F;
		poseStack.scale(scale, scale, scale);
	}

	/** Smoothstep from 0 to 1 over the first six ticks. */
	public static float outwardReach(float ticks)
	{
		// Example: ticks 3 gives reach 0.5, then 0.5·0.5·(3−1) = 0.5. Ticks 1.5 gives 0.25, then
		// 0.15625. Ticks 6 or more give 1.
		float reach = Math.clamp(ticks / 6F, 0F, 1F);
		return reach * reach * (3F - 2F * reach);
	}

	public static void treatingHand(PoseStack poseStack, float ticks, int kind, boolean leftArm,
			boolean applying)
	{
		float direction = leftArm ? -1F : 1F;
		float reach = outwardReach(ticks);
		// Scaling by reach keeps the sway at zero while the hand is still moving out.
		float sway = motion(ticks) * reach;
		// Linear blend from 0.56 to 0.24 when applying, or to 0.29 otherwise. With applying and
		// reach 0.5 it is 0.56 − 0.32·0.5 = 0.40.
		float pivotOffset = 0.56F + ((applying ? 0.24F : 0.29F) - 0.56F) * reach;
		poseStack.translate(direction * pivotOffset, -0.52F + 0.4F * reach
				+ (applying ? sway * 0.015F : 0F), -0.72F - 0.3F * reach
				+ (applying ? sway * 0.025F : 0F));
		poseStack.mulPose(Axis.ZP.rotationDegrees(direction * (applying
				? sway * 5F : -5F * reach)));
		poseStack.translate(-direction * 0.6321F, 0.2117F, 1.018F);
	}

	public static void treatingItem(PoseStack poseStack, float ticks, int kind, boolean leftArm,
			boolean applying)
	{
		float direction = leftArm ? -1F : 1F;
		float reach = outwardReach(ticks);
		float sway = motion(ticks) * reach;
		float pivotOffset = 0.56F + ((applying ? 0.24F : 0.29F) - 0.56F) * reach;

		poseStack.translate(direction * pivotOffset, -0.55F + 0.4F * reach
				+ (applying ? sway * 0.015F : 0F), -0.65F - 0.3F * reach
				+ (applying ? sway * 0.025F : 0F));
		poseStack.mulPose(Axis.ZP.rotationDegrees(direction * (applying
				? sway * (kind == 0 ? 16F : 6F) : -5F * reach)));
		poseStack.mulPose(Axis.XP.rotationDegrees(kind == 1 && applying ? -25F * reach : 0F));
		float scale = applying ? kind == 0 ? 0.36F : 0.5F : 0.4F;
		poseStack.scale(scale, scale, scale);
	}
}

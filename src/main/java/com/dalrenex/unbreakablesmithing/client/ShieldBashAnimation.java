/*
 * Moves a pose forward and pitches it on a half-sine of bash progress. At 0.5 it moves 0.35
 * forward, rises 0.04 and tilts −8°. Values outside the open range 0 to 1 leave the pose
 * unchanged.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

public final class ShieldBashAnimation
{
	private ShieldBashAnimation()
	{
	}

	public static void apply(PoseStack poseStack, float progress)
	{
		if (progress <= 0F || progress >= 1F)
			return;

		float forward = (float) Math.sin(Math.PI * progress);

		poseStack.translate(0F, 0.04F * forward, -0.35F * forward);
		poseStack.mulPose(Axis.XP.rotationDegrees(-8F * forward));
	}
}

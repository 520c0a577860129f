/*
 * Draws SculkGolem with the iron golem model, the iron golem crack layer and a custom texture.
 * extractRenderState copies the golem's animation flags and timings into a SculkState for each
 * frame. SculkModel.setupAnim runs the normal iron golem pose first, then adds a head sway and a
 * body pulse, followed by poses for sniffing, roaring or a sonic boom, digging and emerging.
 * createRenderState has to return SculkState because both of those methods depend on it.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.SculkGolem;

import net.minecraft.client.model.animal.golem.IronGolemModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.IronGolemCrackinessLayer;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Crackiness;

public final class SculkGolemRenderer
		extends MobRenderer<SculkGolem, IronGolemRenderState, IronGolemModel>
{
	public static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
			"smithing_progression", "textures/entity/sculk_golem.png");

	public SculkGolemRenderer(EntityRendererProvider.Context context)
	{
		super(context, new SculkModel(context.bakeLayer(ModelLayers.IRON_GOLEM)), 0.7F);
		addLayer(new IronGolemCrackinessLayer(this));
	}

	@Override
	public IronGolemRenderState createRenderState()
	{
		return new SculkState();
	}

	@Override
	public void extractRenderState(SculkGolem golem, IronGolemRenderState state, float partialTick)
	{
		super.extractRenderState(golem, state, partialTick);
		// The cast holds because createRenderState always returns a SculkState.
		SculkState sculk = (SculkState) state;
		float tick = golem.tickCount + partialTick;
		// Milliseconds are divided by 50 to give ticks. The attack counts down from 10: after 200
		// ms it is 10 − 4 = 6, and it bottoms out at 0.
		sculk.attackTicksRemaining = golem.attackAnimationState.isStarted()
				? Math.max(0F, 10F - golem.attackAnimationState.getTimeInMillis(tick) / 50F)
				: 0F;
		sculk.offerFlowerTick = 0;
		// The health fraction chooses the crack texture drawn by the crackiness layer.
		sculk.crackiness = Crackiness.GOLEM.byFraction(golem.getHealth() / golem.getMaxHealth());
		sculk.roaring = golem.roarAnimationState.isStarted();
		sculk.sniffing = golem.sniffAnimationState.isStarted();
		sculk.sonic = golem.sonicBoomAnimationState.isStarted();
		// -1 means the animation has not started, and setupAnim tests for >= 0.
		sculk.digTicks = golem.diggingAnimationState.isStarted()
				? golem.diggingAnimationState.getTimeInMillis(tick) / 50F : -1F;
		sculk.emergeTicks = golem.emergeAnimationState.isStarted()
				? golem.emergeAnimationState.getTimeInMillis(tick) / 50F : -1F;
		sculk.heartbeat = golem.getHeartAnimation(partialTick);
		sculk.tendril = golem.getTendrilAnimation(partialTick);
	}

	@Override
	public Identifier getTextureLocation(IronGolemRenderState state)
	{
		return TEXTURE;
	}

	public static final class SculkState extends IronGolemRenderState
	{
		public boolean roaring;
		public boolean sniffing;
		public boolean sonic;
		public float digTicks = -1F;
		public float emergeTicks = -1F;
		public float heartbeat;
		public float tendril;
	}

	public static final class SculkModel extends IronGolemModel
	{
		private final ModelPart root;

		private final ModelPart head;

		private final ModelPart body;

		private final ModelPart leftArm;

		private final ModelPart rightArm;

		public SculkModel(ModelPart root)
		{
			super(root);
			this.root = root;
			this.head = root.getChild("head");
			this.body = root.getChild("body");
			this.leftArm = root.getChild("left_arm");
			this.rightArm = root.getChild("right_arm");
		}

		@Override
		public void setupAnim(IronGolemRenderState state)
		{
			super.setupAnim(state);

			// Any other state gets only the plain iron golem pose.
			if (!(state instanceof SculkState sculk))
				return;

			// Period of about 21 ticks, since 2π / 0.3 ≈ 20.9.
			float tendrilSway = (float) Math.sin(sculk.ageInTicks * 0.3F);
			head.zRot += sculk.tendril * 0.04F * tendrilSway;
			// These add to the scale that super.setupAnim left, widening the body with the
			// heartbeat value.
			body.xScale += sculk.heartbeat * 0.015F;
			body.zScale += sculk.heartbeat * 0.015F;

			if (sculk.sniffing)
				head.xRot = -0.35F + tendrilSway * 0.12F;

			// This runs after the sniff block, so roaring or a sonic boom overrides the sniffing
			// head pitch.
			if (sculk.roaring || sculk.sonic)
			{
				head.xRot = -0.3F;
				leftArm.xRot = rightArm.xRot = -0.9F;
				leftArm.zRot = -0.35F;
				rightArm.zRot = 0.35F;
			}

			if (sculk.digTicks >= 0F)
			{
				// Shifts root.y linearly over 100 ticks up to 44. At 50 ticks the offset is 22.
				root.y += Math.min(1F, sculk.digTicks / 100F) * 44F;
				head.xRot = 0.4F;
				leftArm.xRot = rightArm.xRot = -1F;
			}

			if (sculk.emergeTicks >= 0F)
			{
				// Starts at 44 and reaches 0 at 134 ticks, so at 67 ticks it is 22. If digging and
				// emerging are both active, their offsets add up.
				root.y += Math.max(0F, 1F - sculk.emergeTicks / 134F) * 44F;
				leftArm.xRot = rightArm.xRot = -1F;
			}
		}
	}
}

/*
 * Takes over the first-person drawing of hands and items while the player is using a bandage item,
 * and leaves every other case to the vanilla renderer. The injected method runs once for each
 * hand. The call for the hand holding the bandage draws the whole scene from MedicalUseAnimation
 * poses and then cancels the vanilla call. When a patient is set, both arms and both items get
 * treatment poses. Otherwise the applying arm and the bandage are drawn, plus an empty receiving
 * hand when there is one.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BandageItem;
import com.dalrenex.unbreakablesmithing.OtherHealingAccess;
import com.dalrenex.unbreakablesmithing.client.MedicalUseAnimation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the generic first-person use-item motion with a treatment pose
 * while the player is using a bandage item.
 */
@Mixin(value = ItemInHandRenderer.class, priority = 900)
public abstract class MedicalHandRendererMixin {
	/**
	 * Mixin binds this to the renderer's own arm-drawing method; it is called below with zero
	 * equip and swing so the arm starts at rest before the animation transform is applied.
	 */
	@Shadow
	private void renderPlayerArm(PoseStack pose, SubmitNodeCollector nodes, int light, float equip, float swing,
			HumanoidArm side) {
		throw new AssertionError();
	}

	@Shadow
	public abstract void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context,
			PoseStack pose, SubmitNodeCollector nodes, int light);

	@Inject(method = "submitArmWithItem", at = @At("HEAD"), cancellable = true)
	private void smithing$medical(AbstractClientPlayer player, float partial, float pitch, InteractionHand hand,
			float attack, ItemStack stack, float equip, PoseStack pose, SubmitNodeCollector nodes,
			int light, CallbackInfo ci) {
		// Returning without cancelling lets vanilla render normally whenever no item is in use.
		if (!player.isUsingItem()) return;

		var held = player.getUseItem();
		if (!(held.getItem() instanceof BandageItem)) return;
		var usedHand = player.getUsedItemHand();
		// The item in whichever hand is not using the bandage; it decides whether that hand is
		// drawn empty or holding something.
		var support = usedHand == InteractionHand.MAIN_HAND ? player.getOffhandItem() : player.getMainHandItem();
		// A non-null patient selects the two-handed treatment pose used on another entity; null
		// means self-application.
		boolean patient = ((OtherHealingAccess) player).smithing$getPatient() != null;

		// The other hand is drawn together with the using hand below
		if (hand != usedHand) {
			// When self-applying with an item in the other hand, this call is not cancelled, so
			// vanilla draws that hand and its item unchanged.
			if (patient || support.isEmpty()) ci.cancel();
			return;
		}

		// The arm that applies the bandage depends on both the used hand and the player's main
		// arm, so left-handed players get mirrored poses.
		var active = MedicalUseAnimation.applyingArm(usedHand, player.getMainArm());
		boolean left = active == HumanoidArm.LEFT;
		// Fractional use time keeps the motion smooth between ticks; for example, 12 ticks in use
		// at partial 0.5 gives 12.5.
		float ticks = player.getTicksUsingItem() + partial;
		// Selects the animation variant from the stack, so different bandage items can move
		// differently.
		int kind = MedicalUseAnimation.kind(stack);

		if (patient) {
			// Invisible players get no arms, but the items are still drawn below.
			if (!player.isInvisible()) {
				// Each push and pop pair isolates one transform so a pose cannot leak into the
				// next arm or item.
				pose.pushPose();
				MedicalUseAnimation.treatingHand(pose, ticks, kind, left, true);
				renderPlayerArm(pose, nodes, light, 0f, 0f, left ? HumanoidArm.LEFT : HumanoidArm.RIGHT);
				pose.popPose();
				pose.pushPose();
				// The same animation is mirrored with !left, and the false flag marks the
				// secondary hand.
				MedicalUseAnimation.treatingHand(pose, ticks, kind, !left, false);
				renderPlayerArm(pose, nodes, light, 0f, 0f, left ? HumanoidArm.RIGHT : HumanoidArm.LEFT);
				pose.popPose();
			}
			pose.pushPose();
			MedicalUseAnimation.treatingItem(pose, ticks, kind, left, true);
			renderItem(player, stack, ItemDisplayContext.NONE, pose, nodes, light);
			pose.popPose();
			if (!support.isEmpty()) {
				pose.pushPose();
				MedicalUseAnimation.treatingItem(pose, ticks, kind, !left, false);
				renderItem(player, support, ItemDisplayContext.NONE, pose, nodes, light);
				pose.popPose();
			}
			// Cancelling stops vanilla from drawing the using hand a second time on top of the
			// treatment pose.
			ci.cancel();
			return;
		}

		if (!player.isInvisible()) {
			pose.pushPose();
			MedicalUseAnimation.applyingHand(pose, ticks, kind, left);
			renderPlayerArm(pose, nodes, light, 0f, 0f, left ? HumanoidArm.LEFT : HumanoidArm.RIGHT);
			pose.popPose();
			// A receiving hand is drawn only when it is empty; a held support item is drawn by
			// vanilla in that hand's own call.
			if (support.isEmpty()) {
				pose.pushPose();
				MedicalUseAnimation.receivingHand(pose, !left);
				renderPlayerArm(pose, nodes, light, 0f, 0f, left ? HumanoidArm.RIGHT : HumanoidArm.LEFT);
				pose.popPose();
			}
		}
		pose.pushPose();
		MedicalUseAnimation.item(pose, ticks, kind, left);
		renderItem(player, stack, ItemDisplayContext.NONE, pose, nodes, light);
		pose.popPose();
		ci.cancel();
	}
}

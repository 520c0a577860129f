/*
 * Bends the first-person pose for the Echo Pearl while it is being used, injecting just before the
 * held item's render state is submitted in the arm-and-item pass. It reads the player's render
 * state to check that the pearl is in use in the hand being drawn, works out elapsed use time, and
 * lets EchoPearlAnimation transform the shared PoseStack.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.EchoItems;
import com.dalrenex.unbreakablesmithing.client.EchoPearlAnimation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the Echo Pearl is being used, applies {@link EchoPearlAnimation} to the first-person pose, by use
 * time, just before the held item is submitted.
 */
@Mixin(FirstPersonHandsAndItemsRenderer.class)
public abstract class EchoPearlHandRendererMixin {
	/**
	 * Runs before each matching submit call, so pose changes here affect the item drawn by that
	 * call.
	 */
	@Inject(
		method = "submitArmWithItem",
		at = @At(
			value = "INVOKE",
			target =
				"Lnet/minecraft/client/renderer/item/ItemStackRenderState;submit(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;III)V"
		)
	)
	private void smithingProgression$pearlCharge(
		final PlayerRenderState playerState,
		final FirstPersonHandsAndItemsRenderState renderState,
		final float partialTick,
		final float pitch,
		final InteractionHand hand,
		final float swingProgress,
		final ItemStack stack,
		final float equippedProgress,
		final PoseStack poseStack,
		final SubmitNodeCollector submitNodeCollector,
		final int lightCoords,
		final CallbackInfo ci
	) {
		AvatarRenderState player = playerState.avatarRenderState;
		// Any failed check returns with the pose untouched, so other items, idle pearls and the
		// other hand render normally.
		if (
			player == null || !stack.is(EchoItems.ECHO_PEARL) || !player.isUsingItem || player.useItemHand != hand
		) {
			return;
		}
		// The off hand sits on the opposite arm, so a left-handed player's main hand maps to LEFT.
		HumanoidArm usedArm = hand == InteractionHand.MAIN_HAND ? player.mainArm : player.mainArm.getOpposite();
		boolean left = usedArm == HumanoidArm.LEFT;
		float useDuration = hand == InteractionHand.MAIN_HAND
			? renderState.mainHandUseDuration
			: renderState.offHandUseDuration;
		// Elapsed ticks with sub-tick smoothing, e.g. duration 40, remaining 30, partialTick 0.5
		// gives 10.5.
		float useTicks = useDuration - renderState.useItemRemainingTicks + partialTick;
		EchoPearlAnimation.apply(poseStack, useTicks, left);
	}
}

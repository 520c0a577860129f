/*
 * Replaces vanilla first-person drawing of hands and items while the local player is using a
 * BandageItem. An injection at the head of submitArmWithItem runs for each hand passed in. On the
 * using hand's pass it draws the arms and items itself from MedicalUseAnimation transforms, each
 * inside its own push/pop, and then cancels the vanilla call. On the other hand's pass it also
 * cancels when that side is already covered, and otherwise lets vanilla draw it.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BandageItem;
import com.dalrenex.unbreakablesmithing.OtherHealingAccess;
import com.dalrenex.unbreakablesmithing.client.MedicalUseAnimation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = FirstPersonHandsAndItemsRenderer.class, priority = 900)
public abstract class MedicalHandRendererMixin {
    /**
     * Mixin binds this to the target class's own arm renderer, so this body is never run.
     */
    @Shadow
    private void renderPlayerArm(
            PoseStack pose,
            SubmitNodeCollector nodes,
            int light,
            float equip,
            float swing,
            HumanoidArm side,
            PlayerRenderState player) {
        throw new AssertionError();
    }

    @Unique
    private void smithing$renderItem(LivingEntity player, ItemStack item, ItemDisplayContext context, PoseStack pose, SubmitNodeCollector nodes, int light) {
        ItemStackRenderState state = new ItemStackRenderState();
        Minecraft.getInstance().getItemModelResolver().updateForLiving(state, item, context, player);
        state.submit(pose, nodes, light, OverlayTexture.NO_OVERLAY, 0);
    }

    @Inject(method = "submitArmWithItem", at = @At("HEAD"), cancellable = true)
    private void smithing$medical(PlayerRenderState renderPlayer, FirstPersonHandsAndItemsRenderState state, float partialTick, float pitch, InteractionHand hand, float swing, ItemStack renderItem, float equip, PoseStack pose, SubmitNodeCollector nodes, int light, CallbackInfo info) {
        LocalPlayer player = Minecraft.getInstance().player;
        // With no local player there is nothing to animate, so vanilla rendering proceeds.
        if (player == null) {
            return;
        }
        if (player.isUsingItem() && player.getUseItem().getItem() instanceof BandageItem) {
            InteractionHand used = player.getUsedItemHand();
            ItemStack other = used == InteractionHand.MAIN_HAND ? player.getOffhandItem() : player.getMainHandItem();
            // A non-null patient means the bandage is being used on another entity rather than on
            // the player.
            boolean treatingEntity = ((OtherHealingAccess)player).smithing$getPatient() != null;
            if (hand != used) {
                // The using-hand pass already draws this side when treating another entity (its
                // arm and any item) or when the side is empty (the receiving arm), so vanilla must
                // not draw it again. An item held while self-applying is left to vanilla.
                if (treatingEntity || other.isEmpty()) {
                    info.cancel();
                }
                return;
            }
            boolean left = MedicalUseAnimation.applyingArm(used, player.getMainArm()) == HumanoidArm.LEFT;
            // Adding partialTick makes the animation advance smoothly between game ticks.
            float ticks = player.getTicksUsingItem() + partialTick;
            // The kind comes from the stack in the using hand, not from the other hand.
            int kind = MedicalUseAnimation.kind(renderItem);
            if (treatingEntity) {
                // Invisible players get only the items, not the arms.
                if (!player.isInvisible()) {
                    pose.pushPose();
                    MedicalUseAnimation.treatingHand(pose, ticks, kind, left, true);
                    // Equip and swing are passed as zero, which leaves placement to the transform
                    // above.
                    renderPlayerArm(pose, nodes, light, 0.0F, 0.0F, left ? HumanoidArm.LEFT : HumanoidArm.RIGHT, renderPlayer);
                    pose.popPose();
                    pose.pushPose();
                    // Passing !left with applying false mirrors the pose onto the other arm, using
                    // the wider non-applying spacing.
                    MedicalUseAnimation.treatingHand(pose, ticks, kind, !left, false);
                    renderPlayerArm(pose, nodes, light, 0.0F, 0.0F, left ? HumanoidArm.RIGHT : HumanoidArm.LEFT, renderPlayer);
                    pose.popPose();
                }
                pose.pushPose();
                MedicalUseAnimation.treatingItem(pose, ticks, kind, left, true);
                smithing$renderItem(player, renderItem, ItemDisplayContext.NONE, pose, nodes, light);
                pose.popPose();
                // The other hand's item is drawn only if it exists; an empty other hand is shown
                // by its arm alone.
                if (!other.isEmpty()) {
                    pose.pushPose();
                    MedicalUseAnimation.treatingItem(pose, ticks, kind, !left, false);
                    smithing$renderItem(player, other, ItemDisplayContext.NONE, pose, nodes, light);
                    pose.popPose();
                }
                info.cancel();
                return;
            }
            if (!player.isInvisible()) {
                pose.pushPose();
                MedicalUseAnimation.applyingHand(pose, ticks, kind, left);
                renderPlayerArm(pose, nodes, light, 0.0F, 0.0F, left ? HumanoidArm.LEFT : HumanoidArm.RIGHT, renderPlayer);
                pose.popPose();
                // The second arm reaches in only when that hand is empty; if it holds something,
                // vanilla draws that hand on its own pass.
                if (other.isEmpty()) {
                    pose.pushPose();
                    MedicalUseAnimation.receivingHand(pose, !left);
                    renderPlayerArm(pose, nodes, light, 0.0F, 0.0F, left ? HumanoidArm.RIGHT : HumanoidArm.LEFT, renderPlayer);
                    pose.popPose();
                }
            }
            pose.pushPose();
            MedicalUseAnimation.item(pose, ticks, kind, left);
            smithing$renderItem(player, renderItem, ItemDisplayContext.NONE, pose, nodes, light);
            pose.popPose();
            // Cancelling keeps vanilla from drawing the bandage hand a second time over the custom
            // pose.
            info.cancel();
            return;
        }
    }
}

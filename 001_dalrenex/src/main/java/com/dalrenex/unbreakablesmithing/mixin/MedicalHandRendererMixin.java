/*
 * Takes over first-person hand rendering whenever the player is using a bandage, hooking the call
 * made for each hand. The call for the bandage hand draws everything for the scene itself and then
 * cancels vanilla. The call for the other hand is cancelled when that pass already covers it, and
 * otherwise vanilla draws it. Every arm or item is drawn between its own push and pop of the pose
 * stack, so each MedicalUseAnimation transform affects only that one part. A non-null patient
 * selects the treating layout, which draws both arms and both items; otherwise the self-use layout
 * draws the applying arm, a receiving arm when the other hand is empty, and the bandage.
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

/** Replaces the first-person arm and item rendering while a bandage is being used. */
@Mixin(value = ItemInHandRenderer.class, priority = 900)
public abstract class MedicalHandRendererMixin {
    /**
     * The vanilla private arm renderer; Mixin links this to the target's method, so the throwing
     * body never runs.
     */
    @Shadow private void renderPlayerArm(PoseStack pose, SubmitNodeCollector collector, int light,
                                         float equipProgress, float swing, HumanoidArm arm) { throw new AssertionError(); }

    @Shadow public abstract void renderItem(LivingEntity entity, ItemStack stack,
                                            ItemDisplayContext display, PoseStack pose, SubmitNodeCollector collector, int light);

    /**
     * Cancelling at HEAD skips all vanilla drawing for the hand being rendered in this call.
     */
    @Inject(method = "submitArmWithItem", at = @At("HEAD"), cancellable = true)
    private void smithing$medical(AbstractClientPlayer player, float c, float d, InteractionHand hand,
                                  float f, ItemStack item, float g, PoseStack pose,
                                  SubmitNodeCollector collector, int light, CallbackInfo callback) {
        // Any other item use, or no use at all, leaves rendering fully to vanilla.
        if (!player.isUsingItem() || !(player.getUseItem().getItem() instanceof BandageItem)) return;
        InteractionHand usedHand = player.getUsedItemHand();
        // The stack in the hand not holding the bandage; it may be empty, and several branches
        // below depend on that.
        ItemStack companion = usedHand == InteractionHand.MAIN_HAND ? player.getOffhandItem() : player.getMainHandItem();
        boolean treating = ((OtherHealingAccess) player).smithing$getPatient() != null;
        // For the non-bandage hand: when treating, or when the hand is empty, the bandage pass
        // draws it, so vanilla is cancelled; a held item while self-applying is left for vanilla
        // to draw normally.
        if (hand != usedHand) {
            if (treating || companion.isEmpty()) callback.cancel();
            return;
        }

        // activeLeft becomes the side flag passed to every transform below, and the opposite side
        // is passed for the second hand.
        HumanoidArm applyingArm = MedicalUseAnimation.applyingArm(usedHand, player.getMainArm());
        boolean activeLeft = applyingArm == HumanoidArm.LEFT;
        // Adds c to the whole ticks of use, giving a fractional time; for example 12 ticks with c
        // of 0.25 gives 12.25.
        float useTime = player.getTicksUsingItem() + c;
        int phase = MedicalUseAnimation.kind(item);

        // Treating branch: both arms and both items are drawn here, because the other hand's own
        // call was cancelled at the check above.
        if (treating) {
            // An invisible player skips only the arms; the items are still drawn.
            if (!player.isInvisible()) {
                pose.pushPose();
                // The final true marks the active side; the matching call for the other arm passes
                // false with the side flipped.
                MedicalUseAnimation.treatingHand(pose, useTime, phase, activeLeft, true);
                renderPlayerArm(pose, collector, light, 0.0F, 0.0F, activeLeft ? HumanoidArm.LEFT : HumanoidArm.RIGHT);
                pose.popPose();
                pose.pushPose();
                MedicalUseAnimation.treatingHand(pose, useTime, phase, !activeLeft, false);
                renderPlayerArm(pose, collector, light, 0.0F, 0.0F, activeLeft ? HumanoidArm.RIGHT : HumanoidArm.LEFT);
                pose.popPose();
            }
            pose.pushPose();
            MedicalUseAnimation.treatingItem(pose, useTime, phase, activeLeft, true);
            renderItem(player, item, ItemDisplayContext.NONE, pose, collector, light);
            pose.popPose();
            // Only a non-empty companion is drawn; this is the only place it appears, because that
            // hand's vanilla call was cancelled.
            if (!companion.isEmpty()) {
                pose.pushPose();
                MedicalUseAnimation.treatingItem(pose, useTime, phase, !activeLeft, false);
                renderItem(player, companion, ItemDisplayContext.NONE, pose, collector, light);
                pose.popPose();
            }
            // Without this cancel, vanilla would also draw the bandage hand in its normal pose.
            callback.cancel();
            return;
        }

        if (!player.isInvisible()) {
            pose.pushPose();
            MedicalUseAnimation.applyingHand(pose, useTime, phase, activeLeft);
            renderPlayerArm(pose, collector, light, 0.0F, 0.0F, activeLeft ? HumanoidArm.LEFT : HumanoidArm.RIGHT);
            pose.popPose();
            // A receiving arm is added only for an empty other hand, because a held companion is
            // drawn by vanilla in that hand's own call.
            if (companion.isEmpty()) {
                pose.pushPose();
                MedicalUseAnimation.receivingHand(pose, !activeLeft);
                renderPlayerArm(pose, collector, light, 0.0F, 0.0F, activeLeft ? HumanoidArm.RIGHT : HumanoidArm.LEFT);
                pose.popPose();
            }
        }
        // The bandage is drawn even for an invisible player, like the items in the treating
        // branch.
        pose.pushPose();
        MedicalUseAnimation.item(pose, useTime, phase, activeLeft);
        renderItem(player, item, ItemDisplayContext.NONE, pose, collector, light);
        pose.popPose();
        callback.cancel();
    }
}

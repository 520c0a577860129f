/*
 * Replaces first-person hand rendering while the main hand holds fire sticks and the offhand is
 * empty, drawing both arms, a spindle and a bow in a bow-drill pose. One Motion object per
 * renderer keeps the animation state across frames: it is updated on each frame that draws the
 * pose and reset whenever the pose isn't shown. Each part is a fire-sticks stack with its own item
 * model, drawn between its own push and pop so one part's transforms don't carry into the next.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ClayKiln;
import com.dalrenex.unbreakablesmithing.TemplateItems;
import com.dalrenex.unbreakablesmithing.client.BowDrillAnimation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.component.DataComponents;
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

/**
 * Priority 900 is below the default of 1000, so this mixin applies before default-priority ones on
 * the same renderer.
 */
@Mixin(value = ItemInHandRenderer.class, priority = 900)
public abstract class BowDrillHandRendererMixin {
    @Unique private final BowDrillAnimation.Motion smithing$drillMotion =
            new BowDrillAnimation.Motion();

    /**
     * The shadow bodies never run; calls reach the renderer's real methods.
     */
    @Shadow private void renderPlayerArm(PoseStack poseStack, SubmitNodeCollector submitNodeCollector,
            int packedLight, float equipProgress, float swingProgress, HumanoidArm side) {
        throw new AssertionError();
    }
    @Shadow public abstract void renderItem(LivingEntity entity, ItemStack itemStack,
            ItemDisplayContext displayContext, PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector, int packedLight);

    /**
     * A new stack is built on each call, with ITEM_MODEL set to the named model id, so one item
     * can be shown as several different parts.
     */
    @Unique private static ItemStack smithing$component(String path) {
        ItemStack stack = new ItemStack(TemplateItems.FIRE_STICKS);
        stack.set(DataComponents.ITEM_MODEL, ClayKiln.id(path));
        return stack;
    }

    @Inject(method = "submitArmWithItem", at = @At("HEAD"), cancellable = true)
    private void smithing$drill(AbstractClientPlayer player, float partialTick, float pitch,
            InteractionHand hand, float swingProgress, ItemStack itemStack, float equipProgress,
            PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLight,
            CallbackInfo callback) {
        // Both checks read the player's held items rather than the itemStack argument, so the
        // decision is the same for both hand passes of a frame.
        if (!player.getMainHandItem().is(TemplateItems.FIRE_STICKS) || !player.getOffhandItem().isEmpty()) {
            smithing$drillMotion.reset();
            return;
        }
        // The off-hand pass is cancelled so it draws nothing; the main-hand pass draws both arms.
        if (hand == InteractionHand.OFF_HAND) { callback.cancel(); return; }

        // Drilling requires the main hand to be the one in use; otherwise update gets 0 used
        // ticks.
        boolean drilling = player.isUsingItem() && player.getUsedItemHand() == InteractionHand.MAIN_HAND;
        // Adding partialTick smooths motion between ticks; for example, tickCount 40 at
        // partialTick 0.25 gives a time of 40.25.
        smithing$drillMotion.update(drilling, player.tickCount + partialTick, drilling
                ? player.getTicksUsingItem() + partialTick : 0.0F);
        float amount = smithing$drillMotion.amount();
        float spin = smithing$drillMotion.phase();

        // An invisible player still shows the spindle and bow; only the arms are skipped.
        if (!player.isInvisible()) {
            poseStack.pushPose();
            BowDrillAnimation.rightHand(poseStack, amount);
            // Zero equip and swing progress keep the vanilla equip and swing motion from adding to
            // the pose that BowDrillAnimation set.
            renderPlayerArm(poseStack, submitNodeCollector, packedLight, 0.0F, 0.0F, HumanoidArm.RIGHT);
            poseStack.popPose();

            poseStack.pushPose();
            BowDrillAnimation.leftHand(poseStack, spin, amount);
            renderPlayerArm(poseStack, submitNodeCollector, packedLight, 0.0F, 0.0F, HumanoidArm.LEFT);
            poseStack.popPose();
        }

        poseStack.pushPose();
        BowDrillAnimation.spindle(poseStack, spin, drilling, amount);
        renderItem(player, smithing$component("fire_sticks_spindle"),
                ItemDisplayContext.NONE, poseStack, submitNodeCollector, packedLight);
        poseStack.popPose();

        poseStack.pushPose();
        BowDrillAnimation.bow(poseStack, spin, amount);
        // bowModel picks the bow's model path from the current amount.
        renderItem(player, smithing$component(BowDrillAnimation.bowModel(amount)),
                ItemDisplayContext.NONE, poseStack, submitNodeCollector, packedLight);
        poseStack.popPose();
        // Cancelling the main-hand pass stops the vanilla arm and item drawing for it.
        callback.cancel();
    }
}

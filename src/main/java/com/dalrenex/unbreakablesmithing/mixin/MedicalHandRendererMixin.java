/*
 * Takes over first-person rendering of the arms and held item in three states, checked in this
 * order: the player is dragging a body, the player is using an item during an active Maintenance
 * session, or the player is using a BandageItem or LifebloodSyringeItem. If none of these apply,
 * the hook returns without cancelling and the normal rendering runs. Each branch pushes the pose
 * and lets MedicalUseAnimation or RepairAnimation transform it. It then draws through the shadowed
 * renderPlayerArm or renderItem and pops, so no transform leaks into the next draw. The hook fires
 * once per hand, so branches that draw both arms do it in one hand's call and cancel the other's.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BandageItem;
import com.dalrenex.unbreakablesmithing.BodyDragAccess;
import com.dalrenex.unbreakablesmithing.LifebloodSyringeItem;
import com.dalrenex.unbreakablesmithing.Maintenance;
import com.dalrenex.unbreakablesmithing.OtherHealingAccess;
import com.dalrenex.unbreakablesmithing.SmithingHammerItem;
import com.dalrenex.unbreakablesmithing.TemplateItems;
import com.dalrenex.unbreakablesmithing.WheelDresserItem;
import com.dalrenex.unbreakablesmithing.client.MedicalUseAnimation;
import com.dalrenex.unbreakablesmithing.client.RepairAnimation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.tags.ItemTags;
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
 * Replaces the first-person arm and item rendering while the player drags a
 * body, repairs a tool, or applies a bandage or syringe.
 */
@Mixin(value = ItemInHandRenderer.class, priority = 900)
public abstract class MedicalHandRendererMixin {

    /**
     * Mixin links this shadow to the target's own private method, so the body never runs. Every
     * call below passes 0 for equip and swing, and the placement comes only from the transforms
     * applied just before.
     */
    @Shadow private void renderPlayerArm(PoseStack pose, SubmitNodeCollector nodes, int light, float equip, float swing, HumanoidArm arm) { throw new AssertionError(); }

    @Shadow public abstract void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext display, PoseStack pose, SubmitNodeCollector nodes, int light);

    /**
     * Runs before the vanilla hand rendering for each hand. Once a branch has drawn the hand
     * itself, ci.cancel() skips the vanilla drawing for that hand.
     */
    @Inject(method = "submitArmWithItem", at = @At("HEAD"), cancellable = true)
    private void smithing$medical(AbstractClientPlayer player, float partial, float pitch,
            InteractionHand hand, float attack, ItemStack stack, float equip, PoseStack pose,
            SubmitNodeCollector nodes, int light, CallbackInfo ci) {
        if (((BodyDragAccess) player).smithing$isDraggingBody()) {
            // Both gripping arms are drawn from the main-hand call alone, so the off-hand call is
            // cancelled and the off-hand item is not drawn.
            if (hand != InteractionHand.MAIN_HAND) {
                ci.cancel();
                return;
            }
            // An invisible player dragging a body shows nothing at all, not even the held item,
            // but the call is still cancelled.
            if (player.isInvisible()) {
                ci.cancel();
                return;
            }
            // Both arms reach forward to grip the dragged body.
            for (HumanoidArm arm : new HumanoidArm[]{HumanoidArm.LEFT, HumanoidArm.RIGHT}) {
                pose.pushPose();
                // The grip placement depends on the camera pitch and the eye height, so the arms
                // follow the look angle toward the body.
                MedicalUseAnimation.bodyGripHand(pose, arm == HumanoidArm.LEFT,
                        pitch, player.getEyeHeight());
                renderPlayerArm(pose, nodes, light, 0, 0, arm);
                pose.popPose();
            }
            ci.cancel();
            return;
        }
        // Null when no repair is running, and each check below guards against that.
        Maintenance.Session repair = Maintenance.session(player);
        // In a handheld repair the two-arm animation is drawn from the repair hand's call, so the
        // other hand is cancelled here. At a bench, the other hand falls through to the later
        // checks.
        if (repair != null && player.isUsingItem() && !repair.bench && hand != repair.hand) {
            ci.cancel();
            return;
        }
        // Requires isUsingItem, so a session that exists while the item is not in use leaves
        // rendering unchanged.
        if (repair != null && player.isUsingItem() && hand == repair.hand) {
            // Adding the partial tick smooths the motion between ticks. For example, 12 ticks of
            // use at partial 0.5 gives 12.5.
            float ticks = player.getTicksUsingItem() + partial;
            boolean left = MedicalUseAnimation.applyingArm(hand, player.getMainArm())
                    == HumanoidArm.LEFT;
            // At a bench with a SmithingHammerItem, the swing period comes from that hammer's
            // cycleTicks; otherwise it is 20 ticks.
            float cycle = repair.bench && stack.getItem() instanceof SmithingHammerItem hammer
                    ? hammer.cycleTicks : 20f;
            boolean dresserSwing = stack.getItem() instanceof WheelDresserItem;
            boolean spearGrip = stack.is(ItemTags.SPEARS);
            // A WheelDresserItem also sets hammerGrip. The dresser path is checked first, though,
            // so grindArm and grind only ever receive a true hammerGrip for a SmithingHammerItem.
            boolean hammerGrip = stack.getItem() instanceof SmithingHammerItem
                    || stack.getItem() instanceof WheelDresserItem;
            boolean axeGrip = stack.is(ItemTags.AXES);
            if (!player.isInvisible()) {
                if (repair.bench) {
                    // At the bench only the working arm is drawn, swinging toward the bench.
                    pose.pushPose();
                    RepairAnimation.benchArm(pose, ticks, cycle, left,
                            RepairAnimation.benchTarget(repair.pos));
                    renderPlayerArm(pose, nodes, light, 0, 0, left ? HumanoidArm.LEFT : HumanoidArm.RIGHT);
                    pose.popPose();
                } else {
                    // Draws both arms with fixed sides: the working arm (support false) is always
                    // the right arm and the support arm is always the left, whatever the main arm.
                    for (boolean support : new boolean[]{false, true}) {
                        pose.pushPose();
                        if (dresserSwing) {
                            // The last argument picks the flint variant of the dresser motion.
                            RepairAnimation.dresserArm(pose, ticks, support, stack.is(Maintenance.FLINT_DRESSER));
                        } else {
                            RepairAnimation.grindArm(pose, ticks, support, spearGrip, hammerGrip, axeGrip);
                        }
                        renderPlayerArm(pose, nodes, light, 0, 0,
                                support ? HumanoidArm.LEFT : HumanoidArm.RIGHT);
                        pose.popPose();
                    }
                }
            }
            // The item is drawn even when the player is invisible, while the arms above are
            // skipped.
            pose.pushPose();
            if (repair.bench) {
                RepairAnimation.bench(pose, ticks, cycle, left,
                        RepairAnimation.benchTarget(repair.pos));
            } else if (dresserSwing) {
                RepairAnimation.dresser(pose, ticks);
            } else {
                RepairAnimation.grind(pose, ticks, false, spearGrip, hammerGrip, axeGrip);
            }
            // With a dresser, the item actually in use is rendered.
            renderItem(player, dresserSwing ? player.getUseItem() : stack,
                    ItemDisplayContext.NONE, pose, nodes, light);
            pose.popPose();
            ci.cancel();
            return;
        }
        // Any item use other than a bandage or lifeblood syringe returns without cancelling, so
        // vanilla draws it.
        if (!(player.isUsingItem()
                && (player.getUseItem().getItem() instanceof BandageItem
                || player.getUseItem().getItem() instanceof LifebloodSyringeItem))) {
            return;
        }
        InteractionHand used = player.getUsedItemHand();
        ItemStack other = used == InteractionHand.MAIN_HAND
                ? player.getOffhandItem() : player.getMainHandItem();
        // A non-null patient means the player is treating someone else rather than themselves.
        boolean treating = ((OtherHealingAccess) player).smithing$getPatient() != null;

        if (hand != used) {
            // The other hand is hidden while treating someone or when it holds nothing.
            if (treating || other.isEmpty()) {
                ci.cancel();
            }
            // When the player is not treating and the other hand holds an item, this returns
            // without cancelling, so vanilla draws that hand normally.
            return;
        }

        boolean left = MedicalUseAnimation.applyingArm(used, player.getMainArm())
                == HumanoidArm.LEFT;
        float ticks = player.getTicksUsingItem() + partial;
        // The kind value selects the animation variant, and kind 3 gets its own branch when
        // treating.
        int kind = MedicalUseAnimation.kind(stack);

        if (stack.is(TemplateItems.SYRINGE)) {
            // Scales use progress to 0 to 200 over the item's use duration. For example, 10 ticks
            // of a 40-tick use gives 50. Math.max keeps a zero duration from dividing by zero.
            float liquid = ticks * 200f / Math.max(1, stack.getUseDuration(player));
            if (!player.isInvisible()) {
                // Both drawing arms are drawn with fixed sides, right then left, regardless of the
                // main arm.
                pose.pushPose();
                MedicalUseAnimation.syringeDrawingHand(pose, liquid, false);
                renderPlayerArm(pose, nodes, light, 0, 0, HumanoidArm.RIGHT);
                pose.popPose();
                pose.pushPose();
                MedicalUseAnimation.syringeDrawingHand(pose, liquid, true);
                renderPlayerArm(pose, nodes, light, 0, 0, HumanoidArm.LEFT);
                pose.popPose();
            }
            pose.pushPose();
            MedicalUseAnimation.syringeDrawingItem(pose, liquid);
            // syringeFrame picks the stack to show from the current liquid amount.
            renderItem(player, MedicalUseAnimation.syringeFrame(stack, liquid, true),
                    ItemDisplayContext.NONE, pose, nodes, light);
            pose.popPose();
            ci.cancel();
            return;
        }

        // Rescales the lifeblood syringe's time to the same 0 to 200 range, so its animation fits
        // its use duration. Every other item keeps its raw tick count.
        if (stack.is(TemplateItems.LIFEBLOOD_SYRINGE)) {
            ticks = ticks * 200f / Math.max(1, stack.getUseDuration(player));
        }

        // Kind 3 while treating uses fixed sides: the right arm follows treatingHand and the left
        // arm pushes the plunger. The item is placed on the right side because false is passed as
        // left.
        if (treating && kind == 3) {
            if (!player.isInvisible()) {
                pose.pushPose();
                MedicalUseAnimation.treatingHand(pose, ticks, 3, false, true);
                renderPlayerArm(pose, nodes, light, 0, 0, HumanoidArm.RIGHT);
                pose.popPose();
                pose.pushPose();
                MedicalUseAnimation.syringePushingHand(pose, ticks);
                renderPlayerArm(pose, nodes, light, 0, 0, HumanoidArm.LEFT);
                pose.popPose();
            }
            pose.pushPose();
            MedicalUseAnimation.treatingItem(pose, ticks, 3, false, true);
            // Only the lifeblood syringe is swapped for a progress frame. Any other kind-3 item is
            // drawn as it is.
            renderItem(player, stack.is(TemplateItems.LIFEBLOOD_SYRINGE)
                    ? MedicalUseAnimation.syringeFrame(stack, ticks, false) : stack,
                    ItemDisplayContext.NONE, pose, nodes, light);
            pose.popPose();
            ci.cancel();
            return;
        }

        // Treating with any other kind: the applying arm holds the used item and the opposite arm
        // gets the treating pose for the other hand.
        if (treating) {
            if (!player.isInvisible()) {
                pose.pushPose();
                MedicalUseAnimation.treatingHand(pose, ticks, kind, left, true);
                renderPlayerArm(pose, nodes, light, 0, 0,
                        left ? HumanoidArm.LEFT : HumanoidArm.RIGHT);
                pose.popPose();
                pose.pushPose();
                MedicalUseAnimation.treatingHand(pose, ticks, kind, !left, false);
                renderPlayerArm(pose, nodes, light, 0, 0,
                        left ? HumanoidArm.RIGHT : HumanoidArm.LEFT);
                pose.popPose();
            }
            pose.pushPose();
            MedicalUseAnimation.treatingItem(pose, ticks, kind, left, true);
            renderItem(player, stack, ItemDisplayContext.NONE, pose, nodes, light);
            pose.popPose();
            // The other hand's item is drawn only when that hand is not empty, so an empty hand
            // shows just the arm.
            if (!other.isEmpty()) {
                pose.pushPose();
                MedicalUseAnimation.treatingItem(pose, ticks, kind, !left, false);
                renderItem(player, other, ItemDisplayContext.NONE, pose, nodes, light);
                pose.popPose();
            }
            ci.cancel();
            return;
        }

        // Self-application: the applying arm is always drawn. The opposite arm is drawn as a
        // receiving hand only when empty; if it holds an item, that hand's own call returns
        // uncancelled and vanilla draws it.
        if (!player.isInvisible()) {
            pose.pushPose();
            MedicalUseAnimation.applyingHand(pose, ticks, kind, left);
            renderPlayerArm(pose, nodes, light, 0, 0, left ? HumanoidArm.LEFT : HumanoidArm.RIGHT);
            pose.popPose();
            if (other.isEmpty()) {
                pose.pushPose();
                MedicalUseAnimation.receivingHand(pose, !left);
                renderPlayerArm(pose, nodes, light, 0, 0, left ? HumanoidArm.RIGHT : HumanoidArm.LEFT);
                pose.popPose();
            }
        }
        pose.pushPose();
        MedicalUseAnimation.item(pose, ticks, kind, left);
        renderItem(player, stack, ItemDisplayContext.NONE, pose, nodes, light);
        pose.popPose();
        // Cancels even in the invisible case, so only the transformed item is shown, never the
        // vanilla one.
        ci.cancel();
    }
}

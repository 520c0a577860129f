/*
 * A mixin that runs at the start of the first-person arm-and-item submission and takes over
 * drawing in three situations: while the local player drags a body, during a repair session, and
 * while the player uses a bandage or lifeblood syringe item. The checks run in that order, and the
 * first match wins. Each branch pushes a pose and applies a transform from MedicalUseAnimation or
 * RepairAnimation. It then draws a bare arm through the shadowed vanilla method, or an item
 * through a fresh render state, pops the pose and cancels the vanilla call. When no case applies,
 * the method returns without cancelling, so vanilla drawing proceeds.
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

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.tags.ItemTags;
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
 * Draws medical items in the first person from an item render state.
 */
@Mixin(value = FirstPersonHandsAndItemsRenderer.class, priority = 900)
public abstract class MedicalHandRendererMixin {
    /**
     * Render one empty player arm.
     *
     * @param pose the pose pose value
     * @param nodes the nodes value
     * @param light the light value
     * @param equip the equip value
     * @param swing the swing value
     * @param arm the arm value
     * @param playerState the playerstate value
     */
    @Shadow
    private void renderPlayerArm(PoseStack pose, SubmitNodeCollector nodes, int light, float equip, float swing, HumanoidArm arm, PlayerRenderState playerState) {
        // The body is only a placeholder: Mixin binds calls to the target class's own
        // renderPlayerArm with this signature, so this line runs only if the mixin was not
        // applied.
        throw new AssertionError();
    }

    /**
     * Submit one first-person item through a fresh item render state.
     *
     * @param player the player value
     * @param item the item value
     * @param context the context value
     * @param pose the pose pose value
     * @param nodes the nodes value
     * @param light the light value
     */
    @Unique
    private void smithing$renderItem(LivingEntity player, ItemStack item, ItemDisplayContext context, PoseStack pose, SubmitNodeCollector nodes, int light) {
        // A new render state is built per call, so nothing carries over between the active item,
        // the opposite item and syringe frames drawn in the same frame; the final 0 passed to
        // submit is kept as is.
        ItemStackRenderState state = new ItemStackRenderState();
        Minecraft.getInstance().getItemModelResolver().updateForLiving(state, item, context, player);
        state.submit(pose, nodes, light, OverlayTexture.NO_OVERLAY, 0);
    }

    /**
     * Render repair, medical and body-dragging actions in first person and suppress conflicting vanilla hand rendering.
     *
     * @param playerState the renderer state for the local player
     * @param hands the FirstPersonHandsAndItemsRenderState value
     * @param partial the completed fraction of the current tick
     * @param pitch the pitch value
     * @param hand the selected hand used by the action
     * @param attack the attack value
     * @param stack the item stack being examined or moved
     * @param equip the equip value
     * @param pose the pose pose value
     * @param nodes the nodes value
     * @param light the light value
     * @param ci the mixin callback
     */
    @Inject(method = "submitArmWithItem", at = @At("HEAD"), cancellable = true)
    private void smithing$medical(PlayerRenderState playerState, FirstPersonHandsAndItemsRenderState hands, float partial, float pitch, InteractionHand hand, float attack, ItemStack stack, float equip, PoseStack pose, SubmitNodeCollector nodes, int light, CallbackInfo ci) {
        // The global client player is read rather than anything in playerState; with no player the
        // vanilla call is left to run.
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        // While dragging, both arms are drawn only on the main-hand call so they appear once per
        // frame, and the off-hand call is also cancelled, hiding every held item.
        if (((BodyDragAccess) player).smithing$isDraggingBody()) {
            if (hand == InteractionHand.MAIN_HAND && !player.isInvisible()) {
                for (HumanoidArm arm : new HumanoidArm[]{HumanoidArm.LEFT, HumanoidArm.RIGHT}) {
                    pose.pushPose();
                    MedicalUseAnimation.bodyGripHand(pose, arm == HumanoidArm.LEFT, pitch, player.getEyeHeight());
                    // Equip and swing are passed as 0, so the arm's placement comes only from the
                    // transform applied just above.
                    renderPlayerArm(pose, nodes, light, 0, 0, arm, playerState);
                    pose.popPose();
                }
            }
            ci.cancel();
            return;
        }
        Maintenance.Session repair = Maintenance.session(player);
        // In a hand-held (non-bench) repair the other hand's call is dropped, because that branch
        // draws both arms itself; at a bench the other hand falls through to the medical checks
        // below.
        if (repair != null && player.isUsingItem() && !repair.bench && hand != repair.hand) { ci.cancel(); return; }
        if (repair != null && player.isUsingItem() && hand == repair.hand) {
            // Adding the partial tick gives smooth motion between ticks, for example 12 ticks in
            // use with partial 0.5 gives 12.5.
            float elapsed = player.getTicksUsingItem() + partial;
            boolean armLeft = MedicalUseAnimation.applyingArm(hand, player.getMainArm()) == HumanoidArm.LEFT;
            float sign = armLeft ? -1.0F : 1.0F;
            // The hammer's own cycleTicks sets the stroke period only at a bench with a
            // SmithingHammerItem; every other case uses 20 ticks.
            float period = repair.bench && stack.getItem() instanceof SmithingHammerItem hammer ? hammer.cycleTicks : 20.0F;
            boolean dresser = stack.getItem() instanceof WheelDresserItem;
            boolean spear = stack.is(ItemTags.SPEARS);
            // A wheel dresser counts as a hammer tool here as well, though the dresser branch
            // below takes it before grindArm or grind would see this flag.
            boolean hammerTool = stack.getItem() instanceof SmithingHammerItem || stack.getItem() instanceof WheelDresserItem;
            boolean axe = stack.is(ItemTags.AXES);
            if (!player.isInvisible()) {
                if (repair.bench) {
                    pose.pushPose();
                    RepairAnimation.benchArm(pose, elapsed, period, armLeft, RepairAnimation.benchTarget(repair.pos));
                    renderPlayerArm(pose, nodes, light, 0, 0, armLeft ? HumanoidArm.LEFT : HumanoidArm.RIGHT, playerState);
                    pose.popPose();
                } else {
                    // The working arm (support false) is always drawn as the right arm and the
                    // support arm as the left, whatever the player's main arm.
                    for (boolean support : new boolean[]{false, true}) {
                        pose.pushPose();
                        if (dresser) RepairAnimation.dresserArm(pose, elapsed, support, stack.is(Maintenance.FLINT_DRESSER));
                        else RepairAnimation.grindArm(pose, elapsed, support, spear, hammerTool, axe);
                        renderPlayerArm(pose, nodes, light, 0, 0, support ? HumanoidArm.LEFT : HumanoidArm.RIGHT, playerState);
                        pose.popPose();
                    }
                }
            }
            // The tool is drawn even when the player is invisible; only the arms are skipped.
            pose.pushPose();
            if (repair.bench) RepairAnimation.bench(pose, elapsed, period, armLeft, RepairAnimation.benchTarget(repair.pos));
            else if (dresser) RepairAnimation.dresser(pose, elapsed);
            else RepairAnimation.grind(pose, elapsed, false, spear, hammerTool, axe);
            // For a dresser the item actually in use is drawn instead of the stack passed for this
            // hand.
            smithing$renderItem(player, dresser ? player.getUseItem() : stack, ItemDisplayContext.NONE, pose, nodes, light);
            pose.popPose();
            ci.cancel();
            return;
        }
        // From here on only a bandage or lifeblood syringe in active use is handled; anything else
        // renders vanilla-style.
        if (!player.isUsingItem() || !(player.getUseItem().getItem() instanceof BandageItem || player.getUseItem().getItem() instanceof LifebloodSyringeItem)) return;
        InteractionHand used = player.getUsedItemHand();
        ItemStack opposite = used == InteractionHand.MAIN_HAND ? player.getOffhandItem() : player.getMainHandItem();
        boolean treating = ((OtherHealingAccess) player).smithing$getPatient() != null;
        // On the call for the hand not in use, vanilla drawing is suppressed when treating someone
        // or when that hand is empty. The treating branch and the receiving-hand step below draw
        // that side themselves, otherwise vanilla shows its item.
        if (hand != used) { if (treating || opposite.isEmpty()) ci.cancel(); return; }
        boolean left = MedicalUseAnimation.applyingArm(used, player.getMainArm()) == HumanoidArm.LEFT;
        float ticks = player.getTicksUsingItem() + partial;
        // The kind code selects the animation variant; code 3 gets its own treating branch below.
        int kind = MedicalUseAnimation.kind(stack);
        if (stack.is(TemplateItems.SYRINGE)) {
            // Progress is rescaled so a full use spans 200, for example 10 ticks of a 40-tick use
            // gives 50; Math.max(1, …) keeps a zero duration from dividing by zero.
            float normalized = ticks * 200.0F / Math.max(1, stack.getUseDuration(player));
            if (!player.isInvisible()) {
                pose.pushPose();
                MedicalUseAnimation.syringeDrawingHand(pose, normalized, false);
                // The syringe-drawing pose uses fixed sides, right arm with false and left arm
                // with true, independent of the applying arm computed above.
                renderPlayerArm(pose, nodes, light, 0, 0, HumanoidArm.RIGHT, playerState);
                pose.popPose();
                pose.pushPose();
                MedicalUseAnimation.syringeDrawingHand(pose, normalized, true);
                renderPlayerArm(pose, nodes, light, 0, 0, HumanoidArm.LEFT, playerState);
                pose.popPose();
            }
            pose.pushPose();
            MedicalUseAnimation.syringeDrawingItem(pose, normalized);
            // syringeFrame picks the stack to show for the current progress, with true here and
            // false in the treating branch.
            smithing$renderItem(player, MedicalUseAnimation.syringeFrame(stack, normalized, true), ItemDisplayContext.NONE, pose, nodes, light);
            pose.popPose();
            ci.cancel();
            return;
        }
        if (stack.is(TemplateItems.LIFEBLOOD_SYRINGE)) {
            // A lifeblood syringe reuses ticks on the same 200-per-use scale, so every branch
            // below sees the rescaled value for it.
            ticks = ticks * 200.0F / Math.max(1, stack.getUseDuration(player));
        }
        // Treating another player with kind 3 uses fixed sides: the right arm in the treating pose
        // and the left arm pushing the plunger.
        if (treating && kind == 3) {
            if (!player.isInvisible()) {
                pose.pushPose();
                MedicalUseAnimation.treatingHand(pose, ticks, 3, false, true);
                renderPlayerArm(pose, nodes, light, 0, 0, HumanoidArm.RIGHT, playerState);
                pose.popPose();
                pose.pushPose();
                MedicalUseAnimation.syringePushingHand(pose, ticks);
                renderPlayerArm(pose, nodes, light, 0, 0, HumanoidArm.LEFT, playerState);
                pose.popPose();
            }
            pose.pushPose();
            MedicalUseAnimation.treatingItem(pose, ticks, 3, false, true);
            // Only a lifeblood syringe is swapped for a progress frame; any other kind-3 stack is
            // drawn unchanged.
            smithing$renderItem(player, stack.is(TemplateItems.LIFEBLOOD_SYRINGE) ? MedicalUseAnimation.syringeFrame(stack, ticks, false) : stack, ItemDisplayContext.NONE, pose, nodes, light);
            pose.popPose();
            ci.cancel();
            return;
        }
        // For other kinds while treating, the applying arm follows the used hand and main arm, and
        // the other arm takes the mirrored, non-applying treating pose.
        if (treating) {
            if (!player.isInvisible()) {
                pose.pushPose();
                MedicalUseAnimation.treatingHand(pose, ticks, kind, left, true);
                renderPlayerArm(pose, nodes, light, 0, 0, left ? HumanoidArm.LEFT : HumanoidArm.RIGHT, playerState);
                pose.popPose();
                pose.pushPose();
                MedicalUseAnimation.treatingHand(pose, ticks, kind, !left, false);
                renderPlayerArm(pose, nodes, light, 0, 0, left ? HumanoidArm.RIGHT : HumanoidArm.LEFT, playerState);
                pose.popPose();
            }
            pose.pushPose();
            MedicalUseAnimation.treatingItem(pose, ticks, kind, left, true);
            smithing$renderItem(player, stack, ItemDisplayContext.NONE, pose, nodes, light);
            pose.popPose();
            // The opposite hand's item is drawn in the supporting pose, since that hand's own
            // vanilla call was cancelled earlier.
            if (!opposite.isEmpty()) {
                pose.pushPose();
                MedicalUseAnimation.treatingItem(pose, ticks, kind, !left, false);
                smithing$renderItem(player, opposite, ItemDisplayContext.NONE, pose, nodes, light);
                pose.popPose();
            }
            ci.cancel();
            return;
        }
        // Self-application: the receiving hand is drawn only when the opposite hand is empty;
        // otherwise that hand's vanilla call was left running and shows its item.
        if (!player.isInvisible()) {
            pose.pushPose();
            MedicalUseAnimation.applyingHand(pose, ticks, kind, left);
            renderPlayerArm(pose, nodes, light, 0, 0, left ? HumanoidArm.LEFT : HumanoidArm.RIGHT, playerState);
            pose.popPose();
            if (opposite.isEmpty()) {
                pose.pushPose();
                MedicalUseAnimation.receivingHand(pose, !left);
                renderPlayerArm(pose, nodes, light, 0, 0, left ? HumanoidArm.RIGHT : HumanoidArm.LEFT, playerState);
                pose.popPose();
            }
        }
        pose.pushPose();
        MedicalUseAnimation.item(pose, ticks, kind, left);
        smithing$renderItem(player, stack, ItemDisplayContext.NONE, pose, nodes, light);
        pose.popPose();
        // Cancelling here means vanilla never draws the used hand's item over the animated one.
        ci.cancel();
    }
}

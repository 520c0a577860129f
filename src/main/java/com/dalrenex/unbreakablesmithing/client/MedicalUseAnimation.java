/*
 * Computes first-person transforms for medical items and for the hands using them, chosen by a
 * kind code from kind(). Hand poses are built in a fresh PoseStack and then multiplied onto the
 * caller's, so sideEntry can read the hand's own transform before it is applied. Reach motions
 * blend from a rest pose to a target by outwardReach. Syringe hands are placed by transforming
 * points on the syringe's item pose, so they follow the grip and plunger as the dose frame
 * advances.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.BodyPulling;
import com.dalrenex.unbreakablesmithing.LifebloodSyringeItem;
import com.dalrenex.unbreakablesmithing.TemplateItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Client presentation for held-item healing: hand and item poses for the
 *  medkit, Echo Salve and syringes. */
public final class MedicalUseAnimation {
    /**
     * Code 0 covers every other item, empty stacks included; the poses below branch on these
     * codes.
     */
    public static int kind(ItemStack stack) {
        if (stack.is(TemplateItems.CURE_SYRINGE) || stack.getItem() instanceof LifebloodSyringeItem)
            return 3;
        if (stack.is(TemplateItems.ECHO_SALVE)) return 2;
        return stack.is(TemplateItems.MEDKIT) ? 1 : 0;
    }
    /** Twelve-tick application oscillation. */
    public static float motion(float ticks) {
        // Period of 12 ticks: the value is 1 at t = 3, 0 at t = 6 and −1 at t = 9.
        return (float) Math.sin(ticks * Math.PI / 6.0);
    }
    /** The arm holding the used hand. */
    public static HumanoidArm applyingArm(InteractionHand usedHand, HumanoidArm mainArm) {
        return usedHand == InteractionHand.MAIN_HAND ? mainArm : mainArm.getOpposite();
    }

    public static float contactX(float ticks, int kind, boolean left) {
        // Same lateral offset as applyingHandBase and item: kind 0 sways ±0.03 around −0.0549, and
        // every other kind stays at −0.18, mirrored for the left side.
        return (left ? -1 : 1) * (kind == 0 ? -0.0549F + motion(ticks) * 0.03F : -0.18F);
    }

    private static void applyingHandBase(PoseStack pose, float ticks, int kind, boolean left) {
        float side = left ? -1.0F : 1.0F;
        float cycle = motion(ticks);
        float lateral = kind == 0 ? -0.0549F + cycle * 0.03F : -0.18F;
        // Kind 2 bobs up by |cycle|·0.07, so it rises twice per 12-tick cycle; kind 0 sits lower
        // and nearer than the rest.
        pose.translate(side * lateral, kind == 0 ? -0.19F
                        : 0.02F + (kind == 2 ? Math.abs(cycle) * 0.07F : 0.0F),
                kind == 0 ? -0.45F : -0.62F);
        pose.mulPose(Axis.ZP.rotationDegrees(side * (35.0F
                + (kind == 0 ? cycle * 12.0F : kind == 1 ? cycle * 6.0F : 0.0F))));
        // Trailing offset shared with receivingHandBase and treatingHandBase.
        pose.translate(-side * 0.6321F, 0.2117F, 1.018F);
    }

    private static void receivingHandBase(PoseStack pose, boolean left) {
        float side = left ? -1.0F : 1.0F;
        pose.translate(side * 0.18F, -0.06F, -0.72F);
        pose.translate(-side * 0.6321F, 0.2117F, 1.018F);
    }

    public static void applyingHand(PoseStack pose, float ticks, int kind, boolean left) {
        PoseStack hand = new PoseStack();
        applyingHandBase(hand, ticks, kind, left);
        sideEntry(hand, left);
        // Building in a separate stack lets sideEntry see only the hand's own transform, without
        // the caller's transforms mixed in.
        pose.mulPose(hand.last().pose());
    }

    public static void receivingHand(PoseStack pose, boolean left) {
        PoseStack hand = new PoseStack();
        receivingHandBase(hand, left);
        sideEntry(hand, left);
        pose.mulPose(hand.last().pose());
    }

    public static void treatingHand(PoseStack pose, float ticks, int kind, boolean left,
                                    boolean applying) {
        PoseStack hand = new PoseStack();
        treatingHandBase(hand, ticks, kind, left, applying);
        // Kind 3 skips sideEntry whether applying or receiving.
        if (kind != 3) sideEntry(hand, left);
        pose.mulPose(hand.last().pose());
    }

    /** Held medical item pose for each kind. */
    public static void item(PoseStack pose, float ticks, int kind, boolean left) {
        float side = left ? -1.0F : 1.0F;
        float cycle = motion(ticks);
        float lateral = kind == 0 ? -0.0549F + cycle * 0.03F : -0.18F;
        pose.translate(side * lateral, kind == 0 ? -0.2362F + cycle * 0.025F
                        : -0.06F + (kind == 2 ? Math.abs(cycle) * 0.07F : 0.0F),
                kind == 0 ? -0.3735F : -0.58F);
        // Kind 0 rocks ±28°, kind 1 leans −22° with ±8° of rocking, and the other kinds hold at
        // 10°.
        pose.mulPose(Axis.ZP.rotationDegrees(side * (kind == 0 ? cycle * 28.0F
                : kind == 1 ? -22.0F + cycle * 8.0F : 10.0F)));
        pose.mulPose(Axis.XP.rotationDegrees(kind == 1 ? -35.0F : 0.0F));
        // Kind 0 is drawn smaller than the medical kinds.
        float scale = kind == 0 ? 0.36F : 0.55F;
        pose.scale(scale, scale, scale);
    }

    /** Smoothstep ease over the first six ticks of use. */
    public static float outwardReach(float ticks) {
        // Example: tick 3 gives amount 0.5 and a result of 0.5; tick 1.5 gives 0.25 and a result
        // of about 0.156; from tick 6 on the result stays 1.
        float amount = Math.clamp(ticks / 6.0F, 0.0F, 1.0F);
        return amount * amount * (3.0F - 2.0F * amount);
    }

    private static void treatingHandBase(PoseStack pose, float ticks, int kind, boolean left,
                                         boolean applying) {
        // An applying syringe hand is moved onto the syringe grip instead of taking the general
        // reach.
        if (kind == 3 && applying) {
            syringeHoldingHand(pose, ticks);
            return;
        }
        float side = left ? -1.0F : 1.0F;
        float amount = outwardReach(ticks);
        // Sway grows with the reach, so it starts at zero; syringes do not sway.
        float cycle = kind == 3 ? 0.0F : motion(ticks) * amount;
        // x eases from 0.56 to 0.24 when applying or 0.29 when receiving; at amount 0.5 an
        // applying hand is at side·0.40.
        pose.translate(side * (0.56F + ((applying ? 0.24F : 0.29F) - 0.56F) * amount),
                -0.52F + 0.40F * amount + (applying ? cycle * 0.015F : 0.0F),
                -0.72F - 0.30F * amount + (applying ? cycle * 0.025F : 0.0F));
        pose.mulPose(Axis.ZP.rotationDegrees(side * (applying ? cycle * 5.0F
                : -5.0F * amount)));
        pose.translate(-side * 0.6321F, 0.2117F, 1.018F);
    }

    /** Item pose while treating; an applied syringe turns upright as it reaches out. */
    public static void treatingItem(PoseStack pose, float ticks, int kind, boolean left,
                                    boolean applying) {
        float side = left ? -1.0F : 1.0F;
        float amount = outwardReach(ticks);
        float cycle = kind == 3 ? 0.0F : motion(ticks) * amount;
        // An applied syringe slides in to the centre line (x reaches 0) rather than stopping at
        // the side offset.
        pose.translate(kind == 3 && applying ? side * 0.56F * (1.0F - amount)
                        : side * (0.56F + ((applying ? 0.24F : 0.29F) - 0.56F) * amount),
                -0.55F + 0.40F * amount + (applying ? cycle * 0.015F : 0.0F),
                -0.65F - 0.30F * amount + (applying ? cycle * 0.025F : 0.0F));
        pose.mulPose(Axis.ZP.rotationDegrees(side * (applying ? cycle * (kind == 0 ? 16.0F : 6.0F)
                : -5.0F * amount)));
        // At full reach an applied syringe is turned 90° about X, and a medkit being applied tips
        // back 25°.
        pose.mulPose(Axis.XP.rotationDegrees(kind == 3 && applying ? 90.0F * amount
                : kind == 1 && applying ? -25.0F * amount : 0.0F));
        // Receiving poses use one scale for every kind.
        float scale = applying ? (kind == 0 ? 0.36F : 0.5F) : 0.40F;
        pose.scale(scale, scale, scale);
    }

    /** Turns the arm about its palm so that it points along a fixed outward
     *  direction, keeping the palm where it is. */
    public static void sideEntry(PoseStack pose, boolean left) {
        // worldArm is the hand transform built so far; nativeArm is RepairAnimation's vanilla arm,
        // used to place the palm and arm root in the hand's local space.
        org.joml.Matrix4f worldArm = new org.joml.Matrix4f(pose.last().pose());
        org.joml.Matrix4f nativeArm = RepairAnimation.vanillaArm(left);
        org.joml.Vector3f localPalm = nativeArm.transformPosition(RepairAnimation.palm(left));
        org.joml.Vector3f localRoot = nativeArm.transformPosition(RepairAnimation.armRoot(left));
        org.joml.Vector3f currentPalm = worldArm.transformPosition(new org.joml.Vector3f(localPalm));
        org.joml.Vector3f root = worldArm.transformPosition(new org.joml.Vector3f(localRoot));
        // The arm axis points from the palm toward the root in the current pose.
        org.joml.Vector3f armAxis = new org.joml.Vector3f(root).sub(currentPalm).normalize();
        org.joml.Vector3f worldEntry = new org.joml.Vector3f(
                left ? -0.55F : 0.55F, -0.65F, 0.50F).normalize();
        // Shortest rotation carrying that axis onto the fixed entry direction, which is mirrored
        // in x for the left arm.
        org.joml.Quaternionf turn = new org.joml.Quaternionf().rotationTo(armAxis, worldEntry);
        org.joml.Matrix4f desired = new org.joml.Matrix4f().translation(currentPalm)
                .rotate(turn).translate(-currentPalm.x, -currentPalm.y, -currentPalm.z);
        // Conjugating by worldArm gives worldArm·correction = desired·worldArm, so appending the
        // correction turns the arm about the palm while the palm stays where it was.
        org.joml.Matrix4f correction = new org.joml.Matrix4f(worldArm).invert()
                .mul(desired).mul(worldArm);
        pose.mulPose(correction);
    }

    /** Dose progress from 0 to 1 in five-tick steps. */
    public static float syringeDoseProgress(float useTicks) {
        // Steps every 5 ticks and stops at step 39, so the dose completes at tick 195; for example
        // 52 ticks gives step 10, about 0.256.
        return Math.clamp((int) (useTicks / 5.0F), 0, 39) / 39.0F;
    }

    /** Centre of the plunger cap, which moves 4.5 model pixels over the dose. */
    public static org.joml.Vector3f syringePlungerPoint(float useTicks) {
        PoseStack syringe = new PoseStack();
        treatingItem(syringe, useTicks, 3, false, true);
        // The cap centre moves from 17 to 12.5 model pixels; dividing by 16 and subtracting 0.5
        // converts pixels into the item pose's units, so 17 px becomes 0.5625.
        float plunger = 17.0F - 4.5F * syringeDoseProgress(useTicks);
        return syringe.last().pose().transformPosition(
                0.0F, plunger / 16.0F - 0.5F, 0.0F, new org.joml.Vector3f());
    }

    /** Top of the plunger cap, where the thumb presses. */
    public static org.joml.Vector3f syringePlungerContact(float useTicks) {
        PoseStack syringe = new PoseStack();
        treatingItem(syringe, useTicks, 3, false, true);
        // The same travel as the cap centre but half a pixel higher, with a small x and z offset.
        float plunger = 17.5F - 4.5F * syringeDoseProgress(useTicks);
        return syringe.last().pose().transformPosition(
                -0.01875F, plunger / 16.0F - 0.5F, 0.09375F, new org.joml.Vector3f());
    }

    /** Moves the hand from its rest position to the contact point as the reach
     *  eases in, tilting and shrinking it on the way. */
    private static void syringeHand(PoseStack pose, float ticks, boolean left,
                                    org.joml.Vector3f contact) {
        float amount = outwardReach(ticks);
        float side = left ? -1.0F : 1.0F;
        // Linear blend from the rest point (side·0.56, −0.52, −0.72) to contact; at amount 1 the
        // origin sits exactly on contact before the rotations.
        pose.translate(side * 0.56F + (contact.x - side * 0.56F) * amount,
                -0.52F + (contact.y + 0.52F) * amount,
                -0.72F + (contact.z + 0.72F) * amount);
        pose.mulPose(Axis.XP.rotationDegrees(40.0F * amount));
        pose.mulPose(Axis.ZP.rotationDegrees(side * 30.0F * amount));
        pose.mulPose(Axis.YP.rotationDegrees(side * 20.0F * amount));
        float scale = 1.0F - 0.3F * amount;
        pose.scale(scale, scale, scale);
        // This trailing offset differs from the hand bases' shared one and comes after the scale,
        // so it shrinks with the hand.
        pose.translate(-side * 0.6050769F, 0.46186313F, 1.185495F);
    }

    /**
     * Uses the right-side syringe pose and the right hand, while syringePushingHand puts the left
     * hand on the plunger of that same pose.
     */
    public static void syringeHoldingHand(PoseStack pose, float ticks) {
        PoseStack syringe = new PoseStack();
        treatingItem(syringe, ticks, 3, false, true);
        org.joml.Vector3f grip = syringe.last().pose().transformPosition(
                0.09375F, -0.125F, 0.09375F, new org.joml.Vector3f());
        // Pulls the grip point left by up to 0.0875 (0.35/4) at full reach; syringeDrawingHand
        // applies the same nudge.
        grip.x -= 0.35F / 4.0F * outwardReach(ticks);
        syringeHand(pose, ticks, false, grip);
    }

    public static void syringePushingHand(PoseStack pose, float ticks) {
        syringeHand(pose, ticks, true, syringePlungerContact(ticks));
    }

    /** Syringe item pose while drawing: it turns to lie flat as it reaches out. */
    public static void syringeDrawingItem(PoseStack pose, float ticks) {
        float amount = outwardReach(ticks);
        // At full reach the syringe sits at (0, −0.32, −0.40), turned −90° about X.
        pose.translate(0.56F * (1.0F - amount), -0.55F + 0.23F * amount,
                -0.65F + 0.25F * amount);
        pose.mulPose(Axis.XP.rotationDegrees(-90.0F * amount));
        pose.scale(0.5F, 0.5F, 0.5F);
    }

    public static org.joml.Vector3f drawingGrip(float ticks) {
        PoseStack syringe = new PoseStack();
        syringeDrawingItem(syringe, ticks);
        return syringe.last().pose().transformPosition(
                0.09375F, -0.125F, 0.09375F, new org.joml.Vector3f());
    }

    public static org.joml.Vector3f drawingPlunger(float ticks) {
        PoseStack syringe = new PoseStack();
        syringeDrawingItem(syringe, ticks);
        // While drawing, the plunger rises from 13 to 17.5 px, the reverse of the applying travel.
        float plunger = 13.0F + 4.5F * syringeDoseProgress(ticks);
        return syringe.last().pose().transformPosition(
                -0.01875F, plunger / 16.0F - 0.5F, 0.09375F, new org.joml.Vector3f());
    }

    public static void syringeDrawingHand(PoseStack pose, float ticks, boolean pulling) {
        // Pulling puts the left hand on the plunger; otherwise the right hand takes the grip.
        org.joml.Vector3f contact = pulling ? drawingPlunger(ticks) : drawingGrip(ticks);
        if (!pulling) contact.x -= 0.0875F * outwardReach(ticks);
        syringeHand(pose, ticks, pulling, contact);
    }

    /** Hand contact for gripping a body, rotated about the eye by the camera pitch. */
    public static org.joml.Vector3f bodyGripContact(boolean left, float xRot,
                                                    float eyeHeight) {
        org.joml.Vector3f pivot = new org.joml.Vector3f(left ? -0.12F : 0.12F,
                (float) (0.2 + 0.75 * Math.sin(BodyPulling.LEG_ANGLE)) - eyeHeight, -0.55F);
        pivot.rotateX((float) Math.toRadians(xRot));
        return pivot;
    }

    public static void bodyGripHand(PoseStack pose, boolean left, float xRot, float eyeHeight) {
        // 80 ticks is well past the six-tick reach, so the grip hand is always at full reach, with
        // amount 1.
        syringeHand(pose, 80.0F, left, bodyGripContact(left, xRot, eyeHeight));
    }

    /** Copy of the stack showing the syringe model frame for the given use time. */
    public static ItemStack syringeFrame(ItemStack stack, float useTicks, boolean drawing) {
        // Uses the same five-tick steps as syringeDoseProgress, so model ids run from frame 0 to
        // frame 39 under each prefix.
        int frame = Math.clamp((int) (useTicks / 5.0F), 0, 39);
        // The model is set on a copy, so the stack that was passed in keeps its own model.
        ItemStack visual = stack.copy();
        visual.set(DataComponents.ITEM_MODEL,
                net.minecraft.resources.Identifier.fromNamespaceAndPath("smithing_progression",
                        (drawing ? "syringe_draw_" : "lifeblood_use_") + frame));
        return visual;
    }
}

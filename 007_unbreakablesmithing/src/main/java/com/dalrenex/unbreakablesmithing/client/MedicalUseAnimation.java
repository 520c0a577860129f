/*
 * Builds first-person transforms for the hands and the held item while a medical item is used,
 * branching on the kind code from kind(). Ticks drive all timing: motion is a sine with a 12-tick
 * period, outwardReach eases in over six ticks, and syringeDoseProgress steps every five ticks.
 * The public hand methods pose a fresh local PoseStack, pass it through sideEntry and multiply the
 * result into the caller's pose. The syringe hand positions come from posing the item with
 * treatingItem or syringeDrawingItem and transforming a point on it, so the hands follow the item
 * exactly.
 */
package com.dalrenex.unbreakablesmithing.client;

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

/** First-person hand and item transforms for using medical items. */
public final class MedicalUseAnimation {
    /** 3 for syringes, 2 for echo salve, 1 for medkit, 0 otherwise. */
    public static int kind(ItemStack use) {
        // The cure syringe is matched by item and the lifeblood syringe by class; both count as
        // kind 3.
        if (use.is(TemplateItems.CURE_SYRINGE) || use.getItem() instanceof LifebloodSyringeItem) return 3;
        return use.is(TemplateItems.ECHO_SALVE) ? 2 : use.is(TemplateItems.MEDKIT) ? 1 : 0;
    }

    public static float motion(float ticks) {
        // Period is 12 ticks: ticks 3 gives 1, ticks 6 gives 0, ticks 9 gives -1.
        return (float) Math.sin(ticks * Math.PI / 6.0);
    }

    /** The arm on the side of the hand that is using the item. */
    public static HumanoidArm applyingArm(InteractionHand hand, HumanoidArm mainArm) {
        return hand == InteractionHand.MAIN_HAND ? mainArm : mainArm.getOpposite();
    }

    /** Horizontal offset of the point where the item meets the receiving hand. */
    public static float contactX(float ticks, int kind, boolean mainArm) {
        // Kind 0 sways between -0.0849 and -0.0249, while kinds 1–3 stay at -0.180. The sign flips
        // for the main arm, so a medkit in the main arm gives x = 0.180.
        float width = kind == 0 ? -0.0549f + motion(ticks) * 0.030f : -0.180f;
        return (mainArm ? -1 : 1) * width;
    }

    /** Smoothstep from 0 to 1 over the first six ticks. */
    public static float outwardReach(float ticks) {
        // Clamping keeps the value in 0..1 for negative ticks or ticks past six. For example,
        // ticks 1.5 gives t 0.25 and 0.15625, and ticks 3 gives 0.5.
        float t = Math.clamp(ticks / 6.0f, 0.0f, 1.0f);
        return t * t * (3.0f - 2.0f * t);
    }

    private static void applyingHandBase(PoseStack pose, float ticks, int kind, boolean mainArm) {
        // mirror is -1 for the main arm, so one set of numbers flips x offsets and z rolls for
        // either side.
        float mirror = mainArm ? -1.0f : 1.0f;
        float oscillation = motion(ticks);
        pose.translate(contactX(ticks, kind, mainArm),
                kind == 0 ? -0.190f : 0.020f + (kind == 2 ? Math.abs(oscillation) * 0.070f : 0.0f),
                kind == 0 ? -0.450f : -0.620f);
        // The roll has a 35° base, plus sway of 12° for kind 0 or 6° for kind 1; salve and syringe
        // hold steady.
        pose.rotate(Axis.ZP.rotationDegrees(mirror * (35.0f + (kind == 0 ? oscillation * 12.0f
                : kind == 1 ? oscillation * 6.0f : 0.0f))));
        // The same closing shift ends every hand base, so all hand poses share one reference
        // point.
        pose.translate(-mirror * 0.6321f, 0.2117f, 1.018f);
    }

    private static void receivingHandBase(PoseStack pose, boolean mainArm) {
        float mirror = mainArm ? -1.0f : 1.0f;
        pose.translate(mirror * 0.18f, -0.060f, -0.720f);
        pose.translate(-mirror * 0.6321f, 0.2117f, 1.018f);
    }

    public static void applyingHand(PoseStack pose, float ticks, int kind, boolean mainArm) {
        // Posing on an empty stack lets sideEntry see only this hand's transform, not the caller's
        // camera transform.
        PoseStack local = new PoseStack();
        applyingHandBase(local, ticks, kind, mainArm);
        sideEntry(local, mainArm);
        pose.mulPose(local.last().pose());
    }

    public static void receivingHand(PoseStack pose, boolean mainArm) {
        PoseStack local = new PoseStack();
        receivingHandBase(local, mainArm);
        sideEntry(local, mainArm);
        pose.mulPose(local.last().pose());
    }

    public static void treatingHand(PoseStack pose, float ticks, int kind, boolean mainArm, boolean applying) {
        PoseStack local = new PoseStack();
        treatingHandBase(local, ticks, kind, mainArm, applying);
        // Every kind 3 pose skips sideEntry. The applying syringe path sets its own orientation in
        // syringeHand.
        if (kind != 3) sideEntry(local, mainArm);
        pose.mulPose(local.last().pose());
    }

    public static void item(PoseStack pose, float ticks, int kind, boolean mainArm) {
        float mirror = mainArm ? -1.0f : 1.0f;
        float oscillation = motion(ticks);
        pose.translate(contactX(ticks, kind, mainArm),
                kind == 0 ? -0.2362f + oscillation * 0.025f
                        : -0.060f + (kind == 2 ? Math.abs(oscillation) * 0.070f : 0.0f),
                kind == 0 ? -0.3735f : -0.580f);
        // Kind 0 rocks ±28°, the medkit sits near -22° ±8°, and salve and syringe sit at a fixed
        // 10°.
        pose.rotate(Axis.ZP.rotationDegrees(mirror * (kind == 0 ? oscillation * 28.0f
                : kind == 1 ? -22.0f + oscillation * 8.0f : 10.0f)));
        pose.rotate(Axis.XP.rotationDegrees(kind == 1 ? -35.0f : 0.0f));
        float scale = kind == 0 ? 0.36f : kind == 3 ? 0.50f : 0.55f;
        pose.scale(scale, scale, scale);
    }

    private static void treatingHandBase(PoseStack pose, float ticks, int kind, boolean mainArm,
                                         boolean applying) {
        // An injecting syringe hand is placed entirely by syringeHoldingHand.
        if (kind == 3 && applying) { syringeHoldingHand(pose, ticks); return; }
        float mirror = mainArm ? -1.0f : 1.0f;
        float clear = outwardReach(ticks);
        // Sway is scaled by clear, so it fades in as the hand reaches out; syringes never sway.
        float oscillation = kind == 3 ? 0.0f : motion(ticks) * clear;
        float contact = applying ? 0.240f : 0.290f;
        // Each axis moves from rest to the contact point as clear goes from 0 to 1. Applying at
        // clear 0.5 gives x = mirror × 0.40, y -0.320, z -0.870.
        pose.translate(mirror * (0.560f + (contact - 0.560f) * clear),
                -0.520f + 0.400f * clear + (applying ? oscillation * 0.015f : 0.0f),
                -0.720f - 0.300f * clear + (applying ? oscillation * 0.025f : 0.0f));
        pose.rotate(Axis.ZP.rotationDegrees(mirror * (applying ? oscillation * 5.0f : -5.0f * clear)));
        pose.translate(-mirror * 0.6321f, 0.2117f, 1.018f);
    }

    public static void treatingItem(PoseStack pose, float ticks, int kind, boolean mainArm, boolean applying) {
        float mirror = mainArm ? -1.0f : 1.0f;
        float clear = outwardReach(ticks);
        float oscillation = kind == 3 ? 0.0f : motion(ticks) * clear;
        float contact = applying ? 0.240f : 0.290f;
        // An injecting syringe slides from x 0.560 to the screen centre, 0, instead of stopping at
        // the contact x.
        pose.translate(kind == 3 && applying ? mirror * 0.560f * (1.0f - clear)
                : mirror * (0.560f + (contact - 0.560f) * clear),
                -0.550f + 0.400f * clear + (applying ? oscillation * 0.015f : 0.0f),
                -0.650f - 0.300f * clear + (applying ? oscillation * 0.025f : 0.0f));
        pose.rotate(Axis.ZP.rotationDegrees(mirror * (applying ? oscillation * (kind == 0 ? 16.0f : 6.0f)
                : -5.0f * clear)));
        // The syringe tips upright by 90° and the medkit tilts by -25°, both scaled by reach.
        pose.rotate(Axis.XP.rotationDegrees(kind == 3 && applying ? 90.0f * clear
                : kind == 1 && applying ? -25.0f * clear : 0.0f));
        // Applying scales to 0.36 for kind 0 and 0.50 otherwise; not applying always uses 0.40.
        float scale = applying ? kind == 0 ? 0.36f : 0.50f : 0.40f;
        pose.scale(scale, scale, scale);
    }

    /** Rotates the whole pose about the palm so the arm points in from the side of the screen. */
    public static void sideEntry(PoseStack pose, boolean mainArm) {
        Matrix4f original = new Matrix4f(pose.last().pose());
        // The palm and arm-root points come from RepairAnimation's rest arm, mapped into local
        // space.
        Matrix4f rest = RepairAnimation.vanillaArm(mainArm);
        Vector3f localCenter = rest.transformPosition(RepairAnimation.palm(mainArm));
        Vector3f localShoulder = rest.transformPosition(RepairAnimation.armRoot(mainArm));
        Vector3f center = original.transformPosition(new Vector3f(localCenter));
        Vector3f shoulder = original.transformPosition(new Vector3f(localShoulder));
        // The palm-to-shoulder direction in the current pose is the arm axis to be re-aimed.
        Vector3f axis = new Vector3f(shoulder).sub(center).normalize();
        // The target points down, forward and toward the arm's own screen side.
        Vector3f target = new Vector3f(mainArm ? -0.55f : 0.55f, -0.65f, 0.50f).normalize();
        Quaternionf correction = new Quaternionf().rotationTo(axis, target);
        // Translate, rotate, translate back: the correction turns about the palm, so the palm
        // stays in place.
        Matrix4f world = new Matrix4f().translation(center).rotate(correction)
                .translate(-center.x, -center.y, -center.z);
        // Multiplying by original⁻¹ · world · original leaves the stack at world · original. The
        // turn therefore applies after the existing transform.
        pose.mulPose(new Matrix4f(original).invert().mul(world).mul(original));
    }

    /** Dose progress from 0 to 1, stepping every five ticks over 40 frames. */
    public static float syringeDoseProgress(float ticks) {
        // Ticks 0–4 give 0, ticks 5 give 1/39, and ticks 195 and above give 1.
        return Math.clamp((int)(ticks / 5.0f), 0, 39) / 39.0f;
    }

    /** Centre of the plunger thumb plate on the held syringe. */
    public static Vector3f syringePlungerPoint(float ticks) {
        PoseStack posed = new PoseStack();
        treatingItem(posed, ticks, 3, false, true);
        // The plunger top falls from row 17 to 12.5 in 1/16 units. Dividing by 16 and subtracting
        // 0.5 gives item space.
        float topRow = 17.0f - 4.5f * syringeDoseProgress(ticks);
        return posed.last().pose().transformPosition(
                0.0f, topRow / 16.0f - 0.5f, 0.0f, new Vector3f());
    }

    /** Point on the plunger thumb plate where the pushing hand touches it. */
    public static Vector3f syringePlungerContact(float ticks) {
        PoseStack posed = new PoseStack();
        treatingItem(posed, ticks, 3, false, true);
        // The contact is half a row above the plate centre and pushed off-axis in x and z, where
        // the thumb lands.
        float topRow = 17.5f - 4.5f * syringeDoseProgress(ticks);
        return posed.last().pose().transformPosition(
                -0.01875f, topRow / 16.0f - 0.5f, 0.09375f, new Vector3f());
    }

    private static void syringeHand(PoseStack pose, float ticks, boolean pullingPlunger, Vector3f contact) {
        float clear = outwardReach(ticks);
        float mirror = pullingPlunger ? -1.0f : 1.0f;
        // The hand moves from rest (mirror × 0.560, -0.520, -0.720) to the contact point in a
        // straight line as reach rises.
        pose.translate(mirror * 0.560f + (contact.x - mirror * 0.560f) * clear,
                -0.520f + (contact.y + 0.520f) * clear,
                -0.720f + (contact.z + 0.720f) * clear);
        pose.rotate(Axis.XP.rotationDegrees(40.0f * clear));
        pose.rotate(Axis.ZP.rotationDegrees(mirror * 30.0f * clear));
        pose.rotate(Axis.YP.rotationDegrees(mirror * 20.0f * clear));
        // The arm shrinks to 0.7 scale at full reach.
        float armScale = 1.0f - 0.300f * clear;
        pose.scale(armScale, armScale, armScale);
        pose.translate(-mirror * 0.6050769f, 0.46186313f, 1.185495f);
    }

    /** Hand gripping the syringe barrel while injecting. */
    public static void syringeHoldingHand(PoseStack pose, float ticks) {
        PoseStack posed = new PoseStack();
        treatingItem(posed, ticks, 3, false, true);
        Vector3f middleFinger = posed.last().pose()
                .transformPosition(0.09375f, -0.125f, 0.09375f, new Vector3f());
        // At full reach the grip point moves 0.0875 in negative x.
        middleFinger.x -= 0.0875f * outwardReach(ticks);
        syringeHand(pose, ticks, false, middleFinger);
    }

    public static void syringePushingHand(PoseStack pose, float ticks) {
        syringeHand(pose, ticks, true, syringePlungerContact(ticks));
    }

    /** Syringe transform while drawing: moved toward the centre and turned upright. */
    public static void syringeDrawingItem(PoseStack pose, float ticks) {
        float clear = outwardReach(ticks);
        pose.translate(0.56f * (1.0f - clear), -0.55f + 0.230f * clear, -0.650f + 0.250f * clear);
        pose.rotate(Axis.XP.rotationDegrees(-90.0f * clear));
        pose.scale(0.50f, 0.50f, 0.50f);
    }

    public static Vector3f drawingGrip(float ticks) {
        PoseStack posed = new PoseStack();
        syringeDrawingItem(posed, ticks);
        return posed.last().pose().transformPosition(0.09375f, -0.125f, 0.09375f, new Vector3f());
    }

    /** Plunger point while drawing, rising from 13 units by up to 4.5 units with dose progress. */
    public static Vector3f drawingPlunger(float ticks) {
        PoseStack posed = new PoseStack();
        syringeDrawingItem(posed, ticks);
        // While drawing, the plunger rises from row 13 to 17.5, the reverse of injecting.
        float plungerCenter = 13.0f + 4.5f * syringeDoseProgress(ticks);
        return posed.last().pose().transformPosition(
                -0.01875f, plungerCenter / 16.0f - 0.5f, 0.09375f, new Vector3f());
    }

    public static void syringeDrawingHand(PoseStack pose, float ticks, boolean pullingPlunger) {
        Vector3f contact = pullingPlunger ? drawingPlunger(ticks) : drawingGrip(ticks);
        if (!pullingPlunger) contact.x -= 0.0875f * outwardReach(ticks);
        syringeHand(pose, ticks, pullingPlunger, contact);
    }

    /** Point where a hand grips a carried body, rotated by the view pitch. */
    public static Vector3f bodyGripContact(boolean mainArm, float yawDeg, float eyeHeight) {
        Vector3f eye = new Vector3f(mainArm ? -0.120f : 0.120f,
                (float)(0.200 + 0.750 * Math.sin(0.85f))  - eyeHeight, -0.550f);
        // The angle is applied about the X axis.
        return eye.rotateX((float) Math.toRadians(yawDeg));
    }

    public static void bodyGripHand(PoseStack pose, boolean mainArm,
                                    float yawDeg, float eyeHeight) {
        // At 80 ticks outwardReach is 1, so the hand rests fully at the grip. mainArm fills the
        // pullingPlunger slot, giving mirror -1 for the main arm.
        syringeHand(pose, 80.0f, mainArm, bodyGripContact(mainArm, yawDeg, eyeHeight));
    }

    /** Copy of the stack using the syringe model frame for one point of the item-use timeline. */
    public static ItemStack syringeFrame(ItemStack stack, float ticks, boolean pulling) {
        // The frame index is clamped to 0..39. The copy keeps the caller's stack unchanged, and
        // only its item model is swapped.
        int frame = Math.clamp((int)(ticks / 5.0f), 0, 39);
        ItemStack rendered = stack.copy();
        rendered.set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath(
                "smithing_progression", (pulling ? "syringe_draw_" : "lifeblood_use_") + frame));
        return rendered;
    }
}

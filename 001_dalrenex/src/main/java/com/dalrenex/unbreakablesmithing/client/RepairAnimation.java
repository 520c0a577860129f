package com.dalrenex.unbreakablesmithing.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** First-person repair poses. */
public final class RepairAnimation {
    /** Cosine strike accent between 0 and 1, repeating every strikePeriod ticks. */
    public static float strike(float tick, float strikePeriod) {
        // Returns 1 at the start of each period and 0 at the half-period; period must be non-zero.
        return 0.5f + 0.5f * (float) Math.cos((tick % strikePeriod) / strikePeriod
                * Math.PI * 2.0);
    }

    /** Held item pose; at a bench the hammer pose is used instead. */
    public static void item(PoseStack pose, float tick, float period,
                            boolean bench, boolean side) {
        if (bench) {
            bench(pose, tick, period, side, new Vector3f(0.0f, -0.45f, -1.4f));
            return;
        }

        float player = side ? -1.0f : 1.0f;
        pose.translate(player * 0.16f, -0.18f,
                -0.90f - 0.015f * (float) Math.sin(tick * 0.3f));
        pose.mulPose(Axis.ZP.rotationDegrees(player * 105.0f));
        // 192 = 180 + 12, so the offhand pose faces the other way as a mirror of the main hand's
        // -12.
        pose.mulPose(Axis.YP.rotationDegrees(side ? 192.0f : -12.0f));
        pose.scale(0.65f, 0.65f, 0.65f);
    }

    public static void grind(PoseStack pose, float tick, boolean offhand, boolean spear, boolean hammer) {
        grind(pose, tick, offhand, spear, hammer, false);
    }

    /** Grinding pose; spears lie flat, hammers and axes get extra rotations. */
    public static void grind(PoseStack pose, float tick, boolean offhand, boolean spear,
                             boolean hammer, boolean axe) {
        if (spear) {
            float player = offhand ? -1.0f : 1.0f;
            pose.translate(0.0f, -0.405f, -0.90f - 0.015f * (float) Math.sin(tick * 0.3f));
            pose.mulPose(Axis.ZP.rotationDegrees(-player * 45.0f));
            if (offhand) pose.mulPose(Axis.YP.rotationDegrees(180.0f));
            pose.scale(0.65f, 0.65f, 0.65f);
            return;
        }
        if (hammer) pose.translate(0.0f, -0.20f, 0.0f);
        // Reuses the non-bench held pose; the period is unused there.
        item(pose, tick, 20.0f, false, offhand);
        if (hammer) pose.mulPose(Axis.ZP.rotationDegrees(-45.0f));
        if (axe) {
            // Half turn about the diagonal XY axis.
            pose.mulPose(new Quaternionf().rotationAxis(
                    (float) Math.PI, (float) Math.sqrt(0.5), (float) Math.sqrt(0.5), 0.0f));
        }
    }

    /** Grip point in the tool's frame for the supporting or the holding hand. */
    public static Vector3f grindGrip(boolean offhand, boolean spear, boolean hammer) {
        if (hammer) {
            return offhand ? new Vector3f(-0.30f, 0.28f, 0.04f)
                           : new Vector3f(0.0f, -0.25f, 0.0f);
        }
        if (spear) {
            return offhand ? new Vector3f(-0.375f, 0.375f, 0.04f)
                           : new Vector3f( 0.250f,-0.250f, 0.0f);
        }
        return offhand ? new Vector3f(0.30f, 0.30f, 0.04f)
                       : new Vector3f(-0.25f, -0.25f, 0.0f);
    }

    /** Distance in front of the camera at which the bench target is placed. */
    private static final float BENCH_DIST = 1.05f;

    /** Fingertip point in the arm model's local frame. */
    public static Vector3f fingerTip(boolean offhand) {
        float dx = offhand ? -1.0f : 1.0f;
        // Same as palm but 2/16 further along the arm; fingerTip is 10/16, palm 8/16.
        return new Vector3f(-dx / 16, 10f / 16, 0f).rotateZ(dx * 0.1f)
                .add(-dx * 5f / 16f, 2f / 16f, 0f);
    }

    /** Arm root placed along the shoulder-to-contact line, one arm length before the contact. */
    public static Vector3f reachRoot(boolean offhand, Vector3f contact, boolean fingertip) {
        // A fingertip contact uses a longer arm, 0.75 instead of 0.625.
        float length = fingertip ? 0.75f : 0.625f;
        Vector3f direction = new Vector3f(contact).sub(shoulder(offhand)).normalize();
        return new Vector3f(contact).sub(direction.mul(length));
    }

    /** Points the vanilla arm from its reach root at the contact. */
    public static void reach(PoseStack pose, boolean offhand, Vector3f contact, boolean fingertip) {
        Vector3f root = reachRoot(offhand, contact, fingertip);
        Vector3f direction = new Vector3f(contact).sub(root).normalize();
        Quaternionf orientation = new Quaternionf().rotationTo(
                new Vector3f(0.0f, 1.0f, 0.0f), direction);
        pose.translate(root.x, root.y, root.z);
        pose.mulPose(orientation);
        pose.mulPose(Axis.ZP.rotation(offhand ? 0.1f : -0.1f));
        root = armRoot(offhand);
        pose.translate(-root.x, -root.y, -root.z);
        // Undoing the vanilla arm matrix means the arm renderer, which applies it again, ends at
        // the pose built here.
        pose.mulPose(vanillaArm(offhand).invert());
    }

    /** Arm reaching for its grip on the main-hand grinding tool. */
    public static void grindArm(PoseStack pose, float tick, boolean support, boolean spear,
                                boolean hammer, boolean axe) {
        PoseStack tool = new PoseStack();
        grind(tool, tick, false, spear, hammer, axe);
        Vector3f contact = grindGrip(support, spear, hammer);
        // Puts the grip into view space in place, so the contact is where the tool actually is.
        tool.last().pose().transformPosition(contact);
        // The supporting hand reaches with its fingertip; the holding hand uses the palm length.
        reach(pose, support, contact, support);
    }

    /**
     * Point just above the top face of the block at pos in view space, projected to the
     * bench distance and clamped to stay on screen.
     */
    public static Vector3f benchTarget(BlockPos pos) {
        Camera camera = Minecraft.getInstance().gameRenderer.mainCamera();
        Vec3 offset = Vec3.atLowerCornerOf(pos).add(0.5, 1.045, 0.5)
                .subtract(camera.position());
        Vector3f target = new Vector3f((float) offset.x, (float) offset.y, (float) offset.z)
                .rotate(new Quaternionf(camera.rotation()).conjugate());
        // Clamped at 0.1 so targets behind or at the camera do not divide by zero or flip sign.
        float depth = Math.max(0.1f, -target.z);
        // Projects the target along its view ray onto the plane at BENCH_DIST.
        target.mul(BENCH_DIST / depth);
        target.x = Math.clamp(target.x, -0.15f, 0.15f);
        target.y = Math.clamp(target.y, -0.50f, -0.30f);
        // Depth is fixed after clamping so X and Y limits stay valid.
        target.z = -BENCH_DIST;
        return target;
    }

    public static Vector3f shoulder(boolean offhand) {
        return new Vector3f(offhand ? -0.45f : 0.45f, -0.65f, -0.15f);
    }

    /** Hammer orientation at contact: 90 degrees about Y, then 25 degrees about Z, mirrored per side. */
    public static Quaternionf hammerContactRotation(boolean offhand) {
        float sign = offhand ? -1.0f : 1.0f, radian = (float) (Math.PI / 180.0);
        return new Quaternionf().rotateY(sign * 90.0f * radian).rotateZ(-sign * 25.0f * radian);
    }

    /** Grip position that puts the hammer head on the contact, kept 0.625 from the shoulder. */
    public static Vector3f gripAtContact(boolean offhand, Vector3f contact) {
        float sign = offhand ? -1.0f : 1.0f;
        Vector3f  handleFromGrip = new Vector3f(sign * 5.0f / 16.0f, 0.53125f, 0.0f)
                .mul(0.65f).rotate(hammerContactRotation(offhand));
        Vector3f shoulderPoint = shoulder(offhand);
        // Keeps the grip on the sphere of radius 0.625 around the shoulder, pointing toward the
        // head's contact position.
        return new Vector3f(contact).sub(handleFromGrip).sub(shoulderPoint)
                .normalize().mul(0.625f).add(shoulderPoint);
    }

    /** Rises over the first 65% of the period, holds until 82%, then eases back to 0. */
    public static float hammerLift(float tick, float period) {
        float phase = (tick % period) / period;
        if (phase < 0.65f) return (float) Math.sin(phase / 0.65f * Math.PI / 2.0);
        if (phase < 0.82f) return 1.0f;
        // Smoothstep over the last 18% of the period, from 1 down to 0.
        float fall = (phase - 0.82f) / 0.18f;
        return 1.0f - fall * fall * (3.0f - 2.0f * fall);
    }

    /** Pitches about the shoulder by up to 18 degrees following the hammer lift. */
    public static Matrix4f shoulderSwing(float tick, float period, boolean offhand) {
        return new Matrix4f().translation(shoulder(offhand))
                .rotateX((float) Math.toRadians(18.0) * hammerLift(tick, period));
    }

    public static Vector3f hammerViewOffset(boolean offhand) {
        return new Vector3f(offhand ? -0.18f : 0.18f, 0.0f, -0.40f);
    }

    public static void hammerView(PoseStack pose, boolean offhand) {
        Vector3f offset = hammerViewOffset(offhand);
        pose.translate(offset.x, offset.y, offset.z);
    }

    /** Bench hammer swinging down onto the target. */
    public static void bench(PoseStack pose, float tick, float period,
                             boolean offhand, Vector3f target) {
        hammerView(pose, offhand);
        // Relative to the shoulder because shoulderSwing already moved the origin there.
        Vector3f gripPosition = gripAtContact(offhand, target).sub(shoulder(offhand));
        pose.mulPose(shoulderSwing(tick, period, offhand));
        pose.translate(gripPosition.x, gripPosition.y, gripPosition.z);
        pose.mulPose(hammerContactRotation(offhand));
        pose.scale(0.65f, 0.65f, 0.65f);
        // Moves the hammer model 0.25 in its scaled frame so the head meets the contact.
        pose.translate(0.0f, 0.25f, 0.0f);
    }

    /** Palm point in the arm model's local frame. */
    public static Vector3f palm(boolean offhand) {
        float dx = offhand ? -1.0f : 1.0f;
        return new Vector3f(-dx / 16.0f, 8.0f / 16.0f, 0.0f)
                .rotateZ(dx * 0.1f)
                .add(-dx * 5.0f / 16.0f, 2.0f / 16.0f, 0.0f);
    }

    /** Arm root point in the arm model's local frame. */
    public static Vector3f armRoot(boolean offhand) {
        float dx = offhand ? -1.0f : 1.0f;
        return new Vector3f(-dx / 16.0f, -2.0f / 16.0f, 0.0f)
                .rotateZ(dx * 0.1f)
                .add(-dx * 5.0f / 16.0f, 2.0f / 16.0f, 0.0f);
    }

    /** First-person arm transform for the given side. */
    public static Matrix4f vanillaArm(boolean offhand) {
        float dx = offhand ? -1.0f : 1.0f;
        float radian = (float) (Math.PI / 180.0);
        return new Matrix4f()
                .translate(dx * 0.64000005f, -0.6f, -0.71999997f)
                .rotateY(dx * 45.0f * radian)
                .translate(-dx, 3.6f, 3.5f).rotateZ(dx * 120.0f * radian)
                .rotateX(200.0f * radian).rotateY(-dx * 135.0f * radian)
                .translate(dx * 5.6f, 0.0f, 0.0f);
    }

    /** Arm holding the bench hammer, swinging with it. */
    public static void benchArm(PoseStack pose, float tick, float period,
                                boolean offhand, Vector3f target) {
        hammerView(pose, offhand);
        Vector3f contact = gripAtContact(offhand, target);
        Vector3f direction = new Vector3f(contact).sub(shoulder(offhand));
        // Kept for reference; the arm length comes from the armRoot offset instead.
        float shoulderDepth = direction.length();
        Quaternionf orientation = new Quaternionf().rotationTo(
                new Vector3f(0.0f, 1.0f, 0.0f), new Vector3f(direction).normalize());
        pose.mulPose(shoulderSwing(tick, period, offhand));
        pose.mulPose(orientation);
        // Slight outward roll of the arm.
        pose.mulPose(Axis.ZP.rotation(offhand ? 0.1f : -0.1f));
        Vector3f root = armRoot(offhand);
        pose.translate(-root.x, -root.y, -root.z);
        pose.mulPose(vanillaArm(offhand).invert());
    }

    public static void arm(PoseStack pose, float tick, float period,
                           boolean bench, boolean offhand) {
        float dx = offhand ? -1.0f : 1.0f;
        pose.translate(dx * (bench ? 0.16f : 0.25f),
                -0.45f - (bench ? strike(tick, period) * 0.08f : 0.0f),
                bench ? -1.1f : -0.82f);
        pose.mulPose(Axis.ZP.rotationDegrees(dx * 12.0f));
        // Shift back into the vanilla arm frame, mirrored for the left side.
        pose.translate(-dx * 0.6321f, 0.2117f, 1.018f);
    }

    private RepairAnimation() {
    }
}

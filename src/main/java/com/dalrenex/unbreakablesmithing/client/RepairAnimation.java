/*
 * Builds first-person pose transforms for repair animations: held items at a grindstone, a dresser
 * tool, and a hammer striking a bench, plus arms that reach to those tools. Tool poses are written
 * onto a PoseStack. Arm functions rebuild the same tool pose on a scratch PoseStack, map a grip
 * point through it into view space, and call reach to aim the arm there. The bench hammer and its
 * arm share hammerView and shoulderSwing, so they move together for the same ticks and period.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public final class RepairAnimation {
    public static float strike(float ticks, float period) {
        // A cosine cycle that is 1 at the start of each period and 0 halfway; with period 20,
        // ticks 5 gives 0.5 and ticks 10 gives 0.
        return 0.5F + 0.5F * (float) Math.cos(ticks % period / period * Math.PI * 2);
    }

    public static void item(PoseStack p, float ticks, float period, boolean bench, boolean left) {
        if (bench) {
            // Bench use is handed to the hammer swing, with a fixed target 1.4 ahead of and 0.45
            // below the view.
            bench(p, ticks, period, left, new org.joml.Vector3f(0, -0.45F, -1.4F));
            return;
        }
        float sign = left ? -1 : 1;
        // The sine term bobs the item by 0.015 in depth, and sign mirrors the x offset and the
        // rotations for the left hand.
        p.translate(sign * 0.16F, -0.18F, -0.90F - 0.015F * (float) Math.sin(ticks * 0.30F));
        p.rotate(Axis.ZP.rotationDegrees(sign * 105));
        p.rotate(Axis.YP.rotationDegrees(left ? 192 : -12));
        p.scale(0.65F, 0.65F, 0.65F);
    }

    public static void grind(
            PoseStack p,
            float ticks,
            boolean left,
            boolean spear,
            boolean hammer) {
        // Same pose with axe set to false.
        grind(p, ticks, left, spear, hammer, false);
    }

    public static void grind(
            PoseStack p,
            float ticks,
            boolean left,
            boolean spear,
            boolean hammer,
            boolean axe) {
        if (spear) {
            float sign = left ? -1 : 1;
            // Spears get their own lower pose and skip the shared item pose entirely.
            p.translate(0, -0.405F, -0.90F - 0.015F * (float) Math.sin(ticks * 0.30F));
            p.rotate(Axis.ZP.rotationDegrees(-sign * 45));
            if (left) p.rotate(Axis.YP.rotationDegrees(180));
            p.scale(0.65F, 0.65F, 0.65F);
            return;
        }
        // The hammer drop comes before item(), so it shifts the whole held pose down 0.20 in view
        // space, while the -45 degree turn after it spins the hammer within that pose.
        if (hammer) p.translate(0, -0.20F, 0);
        item(p, ticks, 20F, false, left);
        if (hammer) p.rotate(Axis.ZP.rotationDegrees(-45));
        // A half turn about the diagonal (sqrt .5, sqrt .5, 0) swaps the item's X and Y axes and
        // flips Z.
        if (axe)
            p.rotate(
                    new org.joml.Quaternionf()
                            .rotationAxis(
                                    (float) Math.PI,
                                    (float) Math.sqrt(.5),
                                    (float) Math.sqrt(.5),
                                    0));
    }

    /**
     * Grip points are in the tool's local space after grind(); support selects the second hand's
     * hold, and each tool type has its own pair.
     */
    public static org.joml.Vector3f grindGrip(boolean support, boolean spear, boolean hammer) {
        if (hammer)
            return support
                    ? new org.joml.Vector3f(-0.3F, 0.28F, 0.04F)
                    : new org.joml.Vector3f(0, -0.25F, 0);
        if (spear)
            return support
                    ? new org.joml.Vector3f(-0.375F, 0.375F, 0.04F)
                    : new org.joml.Vector3f(0.25F, -0.25F, 0);
        return support
                ? new org.joml.Vector3f(0.3F, 0.3F, 0.04F)
                : new org.joml.Vector3f(-0.25F, -0.25F, 0);
    }

    public static org.joml.Vector3f fingerTip(boolean left) {
        float sign = left ? -1 : 1;
        // Point 0.625 up the arm model, with the same 0.1 radian tilt and shift as palm and
        // armRoot, so all three lie on one line along the arm.
        return new org.joml.Vector3f(-sign / 16F, 0.625F, 0)
                .rotateZ(sign * 0.1F)
                .add(-sign * 5 / 16F, 0.125F, 0);
    }

    public static org.joml.Vector3f reachRoot(boolean left, org.joml.Vector3f contact, boolean fingertip) {
        // 0.75 and 0.625 are the distances from armRoot to fingerTip and to palm, since their y
        // values 0.625, 0.5 and -0.125 pass through the same rotation and shift. The root is
        // placed that far back from the contact, along the line from the shoulder.
        float length = fingertip ? 0.75F : 0.625F;
        var direction = new org.joml.Vector3f(contact).sub(shoulder(left)).normalize();
        return new org.joml.Vector3f(contact).sub(direction.mul(length));
    }

    public static void reach(PoseStack p, boolean left, org.joml.Vector3f contact, boolean fingertip) {
        // Turns the arm's +Y axis toward the contact from the root, adds the same 0.1 radian roll
        // as the arm model, then moves armRoot onto the origin.
        var root = reachRoot(left, contact, fingertip);
        var direction = new org.joml.Vector3f(contact).sub(root).normalize();
        var orientation =
                new org.joml.Quaternionf().rotationTo(new org.joml.Vector3f(0, 1, 0), direction);
        p.translate(root.x, root.y, root.z);
        p.rotate(orientation);
        p.rotate(Axis.ZP.rotation(left ? 0.1F : -0.1F));
        root = armRoot(left);
        p.translate(-root.x, -root.y, -root.z);
        // Appending the inverse of vanillaArm means a following vanillaArm transform cancels out
        // and leaves the arm where this function placed it.
        p.mulPose(vanillaArm(left).invert());
    }

    public static void grindArm(
            PoseStack p,
            float ticks,
            boolean support,
            boolean spear,
            boolean hammer,
            boolean axe) {
        // The scratch stack only maps the grip point into view space, and the tool is always posed
        // right-handed here. The support hand is the left one and reaches with its fingertip.
        var tool = new PoseStack();
        grind(tool, ticks, false, spear, hammer, axe);
        var contact = grindGrip(support, spear, hammer);
        tool.last().pose().transformPosition(contact);
        reach(p, support, contact, support);
    }

    public static void dresser(PoseStack p, float ticks) {
        p.translate(0, -0.42F, -1.05F - 0.015F * (float) Math.sin(ticks * 0.30F));
        p.rotate(Axis.XP.rotationDegrees(-30));
        p.scale(0.65F, 0.65F, 0.65F);
    }

    public static org.joml.Vector3f dresserGrip(boolean support) {
        return support
                ? new org.joml.Vector3f(-0.045F, 0.08F, 0.04F)
                : new org.joml.Vector3f(0.045F, -0.25F, 0.04F);
    }

    public static org.joml.Vector3f dresserGrip(boolean support, boolean flint) {
        var grip = dresserGrip(support);
        // Flint lowers only the support hand's grip, by 0.18.
        if (flint && support) grip.y -= 0.18F;
        return grip;
    }

    public static void dresserArm(PoseStack p, float ticks, boolean support) {
        dresserArm(p, ticks, support, false);
    }

    public static void dresserArm(PoseStack p, float ticks, boolean support, boolean flint) {
        var tool = new PoseStack();
        dresser(tool, ticks);
        var contact = dresserGrip(support, flint);
        tool.last().pose().transformPosition(contact);
        // Dresser arms always reach with the palm, unlike the support hand in grindArm.
        reach(p, support, contact, false);
    }

    /**
     * Moves the point 1.045 above the block's base centre into camera space, rescales it onto the
     * plane 1.05 in front of the view, and clamps it to the hammer's reach.
     */
    public static org.joml.Vector3f benchTarget(BlockPos pos) {
        var camera = Minecraft.getInstance().gameRenderer.mainCamera();
        var relative =
                Vec3.atLowerCornerOf(pos)
                        .add(0.5, 1.045, 0.5)
                        .subtract(camera.position());
        var target =
                new org.joml.Vector3f((float) relative.x, (float) relative.y, (float) relative.z)
                        .rotate(new org.joml.Quaternionf(camera.rotation()).conjugate());
        // Dividing by at least 0.1 avoids blowups when the point is beside or behind the camera;
        // for example, a depth of 2.1 scales by 0.5.
        target.mul(1.05F / Math.max(0.1F, -target.z));
        target.x = Math.clamp(target.x, -0.15F, 0.15F);
        target.y = Math.clamp(target.y, -0.5F, -0.3F);
        // z is set after the clamps, because the scaling yields -1.05 only when the depth is at
        // least 0.1.
        target.z = -1.05F;
        return target;
    }

    public static org.joml.Vector3f shoulder(boolean left) {
        return new org.joml.Vector3f(left ? -0.45F : 0.45F, -0.65F, -0.15F);
    }

    // Orientation of the hammer at the moment its head meets the anvil.
    public static org.joml.Quaternionf hammerContactRotation(boolean left) {
        float sign = left ? -1 : 1;
        // Degrees-to-radians factor; Y turns 90 degrees and Z leans 25, both mirrored for the left
        // hand.
        float rad = 0.017453292F;
        return new org.joml.Quaternionf()
                .rotateY(sign * 90 * rad)
                .rotateZ(-sign * 25 * rad);
    }

    // Grip position 0.625 from the shoulder, aimed so the hammer head points
    // toward `target`.
    public static org.joml.Vector3f gripAtContact(boolean left, org.joml.Vector3f target) {
        float sign = left ? -1 : 1;
        // Head offset from the grip in the hammer model, scaled by the same 0.65 as bench() and
        // turned to the contact orientation.
        var tipFromGrip =
                new org.joml.Vector3f(sign * 5 / 16F, 0.53125F, 0)
                        .mul(0.65F)
                        .rotate(hammerContactRotation(left));
        var root = shoulder(left);
        // The grip that puts the head on target is pulled onto the sphere of radius 0.625 around
        // the shoulder, which is the palm reach used by reach().
        return new org.joml.Vector3f(target)
                .sub(tipFromGrip)
                .sub(root)
                .normalize()
                .mul(0.625F)
                .add(root);
    }

    // Quarter-sine sweep up, hold at the top, then smoothstep back down onto
    // the anvil.
    public static float hammerLift(float ticks, float period) {
        float phase = ticks % period / period;
        // The rise reaches exactly 1 at phase 0.65, and the smoothstep starts at 1 at phase 0.82
        // and ends at 0 at the end of the period, so the curve has no jumps.
        if (phase < 0.65F)
            return (float) Math.sin(phase / 0.65F * Math.PI / 2.0);
        if (phase < 0.82F) return 1F; // hold at full lift
        // For example, period 20 and ticks 18 give phase 0.9, drop 0.444 and a lift of about
        // 0.583.
        float drop = (phase - 0.82F) / 0.18F;
        return 1 - drop * drop * (3 - 2 * drop);
    }

    // Shoulder swing shared by bench() and benchArm(), so hammer and arm move
    // together.
    public static org.joml.Matrix4f shoulderSwing(float ticks, float period, boolean left) {
        // Pivots at the shoulder, so a full lift tilts the pose by 18 degrees about X.
        return new org.joml.Matrix4f()
                .translation(shoulder(left))
                .rotateX((float) Math.toRadians(18.0) * hammerLift(ticks, period));
    }

    public static org.joml.Vector3f hammerViewOffset(boolean left) {
        return new org.joml.Vector3f(left ? -0.18F : 0.18F, 0, -0.40F);
    }

    // View offset shared by the hammer and the arm holding it.
    public static void hammerView(PoseStack p, boolean left) {
        var offset = hammerViewOffset(left);
        p.translate(offset.x, offset.y, offset.z);
    }

    // First-person hammer swinging about the shoulder and striking `target`.
    public static void bench(
            PoseStack p,
            float ticks,
            float period,
            boolean left,
            org.joml.Vector3f target) {
        hammerView(p, left);
        // The grip is taken relative to the shoulder because shoulderSwing has already moved the
        // origin there.
        var grip = gripAtContact(left, target).sub(shoulder(left));
        p.mulPose(shoulderSwing(ticks, period, left));
        p.translate(grip.x, grip.y, grip.z);
        p.rotate(hammerContactRotation(left));
        p.scale(0.65F, 0.65F, 0.65F);
        p.translate(0, 0.25F, 0);
    }

    // Palm point of the arm model, just below the fingertip (fingerTip).
    public static org.joml.Vector3f palm(boolean left) {
        float sign = left ? -1 : 1;
        return new org.joml.Vector3f(-sign / 16F, 0.5F, 0)
                .rotateZ(sign * 0.1F)
                .add(-sign * 5 / 16F, 0.125F, 0);
    }

    // Point of the arm model that is placed at the reach root.
    public static org.joml.Vector3f armRoot(boolean left) {
        float sign = left ? -1 : 1;
        return new org.joml.Vector3f(-sign / 16F, -0.125F, 0)
                .rotateZ(sign * 0.1F)
                .add(-sign * 5 / 16F, 0.125F, 0);
    }

    // First-person arm transform, built as a matrix so it can be inverted.
    public static org.joml.Matrix4f vanillaArm(boolean left) {
        float sign = left ? -1 : 1;
        float rad = 0.017453292F;
        return new org.joml.Matrix4f()
                .translate(sign * 0.64000005F, -0.60F, -0.71999997F)
                .rotateY(sign * 45 * rad)
                .translate(-sign, 3.6F, 3.5F)
                .rotateZ(sign * 120 * rad)
                .rotateX(200 * rad)
                .rotateY(-sign * 135 * rad)
                .translate(sign * 5.6F, 0, 0);
    }

    // Arm holding the bench hammer: points from the shoulder to the grip and
    // swings with the hammer.
    public static void benchArm(
            PoseStack p,
            float ticks,
            float period,
            boolean left,
            org.joml.Vector3f target) {
        hammerView(p, left);
        // Same grip as in bench(), so the arm's Y axis points from the shoulder to the hammer grip
        // before the shared swing.
        var reach = gripAtContact(left, target).sub(shoulder(left));
        reach.length();
        var orientation =
                new org.joml.Quaternionf()
                        .rotationTo(
                                new org.joml.Vector3f(0, 1, 0),
                                new org.joml.Vector3f(reach).normalize());
        p.mulPose(shoulderSwing(ticks, period, left));
        p.rotate(orientation);
        p.rotate(Axis.ZP.rotation(left ? 0.1F : -0.1F));
        var root = armRoot(left);
        p.translate(-root.x, -root.y, -root.z);
        p.mulPose(vanillaArm(left).invert());
    }

    // First-person arm; on the bench it follows the strike phase.
    public static void arm(PoseStack p, float ticks, float period, boolean bench, boolean left) {
        float sign = left ? -1 : 1;
        // On the bench the arm dips by up to 0.08 with strike(); for example, y is -0.53 at the
        // start of a period and -0.45 halfway.
        p.translate(
                sign * (bench ? 0.16F : 0.25F),
                -0.45F - (bench ? strike(ticks, period) * 0.08F : 0),
                bench ? -1.1F : -0.82F);
        p.rotate(Axis.ZP.rotationDegrees(sign * 12));
        p.translate(-sign * 0.6321F, 0.2117F, 1.018F);
    }

    private RepairAnimation() {}
}

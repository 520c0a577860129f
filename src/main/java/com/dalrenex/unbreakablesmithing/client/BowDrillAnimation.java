/*
 * Poses the bow-drill items and the hands that hold them through PoseStack transforms. Motion
 * turns a clock into an eased 0 to 1 join amount and a stroke phase. Callers feed those into the
 * bow, spindle and hand methods. The overloads taking an amount first slide the piece in from its
 * resting spot with side(), then apply assembly or the grip transform; the overloads taking only a
 * drilling flag skip that slide.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

public final class BowDrillAnimation {
    /**
     * With 4 ticks to join, progress moves by a quarter per tick of clock.
     */
    public static final float JOIN_TICKS = 4f;

    public static String bowModel(float pull) {
        // Switches to the taut bow model once the pull reaches 0.8.
        return pull >= .8f ? "fire_sticks_bow_taut" : "fire_sticks_bow";
    }

    /** Eases the join/release progress of the bow drill against a clock. */
    public static final class Motion {
        private float progress;
        private float lastClock = Float.NaN;
        private float phase;

        public void reset() {
            progress = 0;
            lastClock = Float.NaN;
            phase = 0;
        }

        /**
         * Elapsed time is clamped to 0 to 5 ticks, so a backward or large jump in the clock cannot
         * snap the pose, and the first call after reset counts as 0. Example: joined, progress
         * 0.5, clock +1 gives 0.75. While joined, the phase lags exchange progress by the join
         * time. After release it freezes until progress is back to 0.
         */
        public void update(boolean joined, float clock, float exchangeProgress) {
            float elapsed = Float.isNaN(lastClock) ? 0
                    : Math.max(0, Math.min(5, clock - lastClock));
            lastClock = clock;
            progress = joined ? Math.min(1, progress + elapsed / JOIN_TICKS)
                    : Math.max(0, progress - elapsed / JOIN_TICKS);
            if (joined) {
                phase = Math.max(0, exchangeProgress - JOIN_TICKS);
            } else if (progress == 0) {
                phase = 0;
            }
        }

        public float amount() {
            // Smoothstep 3p² − 2p³: p = 0.25 gives 0.15625, and p = 0.5 gives 0.5.
            return progress * progress * (3 - 2 * progress);
        }

        public float phase() {
            return phase;
        }
    }

    /** Sideways bow offset for the given stroke phase. */
    public static float stroke(float phase) {
        // A full back-and-forth takes 8 phase units, peaking at ±0.13; phase 2 gives 0.13.
        return (float) Math.sin(phase * Math.PI / 4) * .13f;
    }

    public static void assembly(PoseStack pose) {
        pose.translate(0, -.35f, -.85f);
        pose.scale(.85f, .85f, .85f);
    }

    public static void bow(PoseStack pose, float phase, boolean drilling) {
        assembly(pose);
        if (drilling) pose.translate(stroke(phase), 0, 0);
    }

    public static void spindle(PoseStack pose, float phase, boolean drilling) {
        assembly(pose);
        // Turns 90 degrees per phase unit.
        if (drilling) pose.mulPose(Axis.YP.rotationDegrees(phase * 90));
    }

    /**
     * At amount 0 the left piece sits at (-0.35, -0.08, -0.1) and the right at (0.5, -0.32, -0.1),
     * and both reach their place at amount 1.
     */
    private static void side(PoseStack pose, float amount, boolean left) {
        float away = 1 - amount;
        pose.translate(left ? -.35f * away : .5f * away, (left ? -.08f : -.32f) * away, -.1f * away);
    }

    public static void bow(PoseStack pose, float phase, float amount) {
        side(pose, amount, true);
        assembly(pose);
        pose.translate(stroke(phase) * amount, 0, 0);
    }

    public static void spindle(PoseStack pose, float phase, boolean drilling, float amount) {
        side(pose, amount, false);
        // The spindle only spins once fully joined.
        spindle(pose, phase, drilling && amount == 1);
    }

    /**
     * Rolls 90 degrees about the pivot (0, 0.021875, -0.85) by translating there, rotating and
     * translating back.
     */
    public static void rightHand(PoseStack pose) {
        pose.translate(0, .021875f, -0.85f);
        pose.mulPose(Axis.ZP.rotationDegrees(90));
        pose.translate(0, -.021875f, .85f);
        // Place the grip near the spindle top.
        pose.translate(-0.7321f, 0.4936f, .198f);
    }

    public static void rightHand(PoseStack pose, float amount) {
        side(pose, amount, false);
        rightHand(pose);
    }

    public static void leftHand(PoseStack pose, float phase, boolean drilling) {
        leftGrip(pose, drilling ? stroke(phase) * .85f : 0);
    }

    public static void leftHand(PoseStack pose, float phase, float amount) {
        side(pose, amount, true);
        leftGrip(pose, stroke(phase) * .85f * amount);
    }

    /**
     * The rotation pivot shifts with the stroke, so the left hand follows the bow.
     */
    private static void leftGrip(PoseStack pose, float shift) {
        pose.translate(-.3f + shift, -.35f, -.85f);
        pose.mulPose(Axis.ZP.rotationDegrees(-90));
        pose.translate(.3f - shift, .35f, .85f);
        pose.translate(0.4321f + shift, 0.1217f, .198f);
    }
}

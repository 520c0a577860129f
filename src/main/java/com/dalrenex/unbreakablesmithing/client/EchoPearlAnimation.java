/*
 * Bobs and tilts the echo pearl while it charges, scaled by the charge fraction clamped to 0 to 1.
 * The phase advances 0.22 radians per tick and keeps oscillating after full charge. mirrored flips
 * the x offset and the rotation signs for the other hand.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.EchoPearlItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

/** Charging motion for the echo pearl. */
public final class EchoPearlAnimation {
    private EchoPearlAnimation() {
    }

    public static void apply(PoseStack pose, float chargeTicks, boolean mirrored) {
        float charge = Math.clamp(chargeTicks / (float) EchoPearlItem.CHARGE_TICKS, 0f, 1f);
        float side = mirrored ? -1 : 1;
        double phase = chargeTicks * .22;
        pose.translate(side * .02f * charge * Math.sin(phase), .12f * charge + .025f * charge * Math.cos(phase),
                .2f * charge);
        pose.mulPose(Axis.ZP.rotationDegrees(side * (8 * charge
                + 4 * charge * (float) Math.sin(phase))));
        pose.mulPose(Axis.YP.rotationDegrees(side * 20 * charge));
    }
}

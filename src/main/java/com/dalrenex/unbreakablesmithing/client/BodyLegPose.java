/*
 * Puts both legs of a limp body into the same bent pose: each is pitched back by the shared leg
 * angle and has no yaw or roll.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.BodyPulling;

import net.minecraft.client.model.geom.ModelPart;

/** The limp bent-leg pose. */
public final class BodyLegPose {
    public static void apply(ModelPart left, ModelPart right) {
        for (ModelPart leg : new ModelPart[]{left, right}) {
            leg.xRot = -BodyPulling.LEG_ANGLE;
            leg.yRot = leg.zRot = 0.0F;
        }
    }

    private BodyLegPose() {}
}

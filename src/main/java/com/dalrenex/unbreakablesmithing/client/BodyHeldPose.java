package com.dalrenex.unbreakablesmithing.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.world.entity.HumanoidArm;

/** Player-model poses for a held or carried body.  {@link #limp} resets the
 *  body and optionally bends the legs; {@link #block} reloads a saved vanilla
 *  blocking arm pose; both copy the result onto the outer layers. */
public final class BodyHeldPose {
    /**
     * Resets all six main parts before posing, so nothing from vanilla animation (swing, bob,
     * look) stays on a limp body; the outer layers are copied afterwards.
     */
    public static void limp(PlayerModel model, boolean held) {
        for (ModelPart part : new ModelPart[]{model.head, model.body, model.leftArm,
                model.rightArm, model.leftLeg, model.rightLeg}) part.resetPose();
        // Only a held body bends its legs; otherwise the legs stay at their reset pose.
        if (held) BodyLegPose.apply(model.leftLeg, model.rightLeg);
        layers(model);
    }

    /**
     * Both arms reach forward by the same pitch and tilt inward by mirrored roll, so the grip
     * stays symmetric.
     */
    public static void grip(ModelPart left, ModelPart right) {
        left.resetPose();
        right.resetPose();
        right.xRot = left.xRot = -0.7F;
        left.zRot = 0.25F;
        right.zRot = -0.25F;
    }

    /**
     * Sleeves, pants and jacket do not follow their base parts on their own; call this after every
     * change to the base parts or the outer layers lag a frame behind.
     */
    public static void layers(PlayerModel model) {
        model.leftSleeve.loadPose(model.leftArm.storePose());
        model.rightSleeve.loadPose(model.rightArm.storePose());
        model.leftPants.loadPose(model.leftLeg.storePose());
        model.rightPants.loadPose(model.rightLeg.storePose());
        model.jacket.loadPose(model.body.storePose());
    }

    /** Reloads the saved vanilla blocking pose for the given arm, if any. */
    public static void block(PlayerModel model, HumanoidArm side) {
        // The model must implement ShieldPoseAccess; any other PlayerModel fails this cast.
        ShieldPoseAccess saved = (ShieldPoseAccess) model;
        PartPose pose = side == HumanoidArm.LEFT ? saved.smithing$vanillaLeft() : saved.smithing$vanillaRight();
        // A null saved pose leaves the arm as it is, but the layers are still synced.
        if (pose != null) model.getArm(side).loadPose(pose);
        layers(model);
    }

    private BodyHeldPose() {}
}

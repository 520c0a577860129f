/*
 * Sets player model part rotations for carrying a body. limp returns the head, body and limbs to
 * their default pose, then bends the legs through BodyLegPose when the body is on the ground. grip
 * sets a fixed forward reach on two arm parts. block reloads a saved arm pose through
 * ShieldPoseAccess. limp and block both finish with layers, so the sleeve, pants and jacket
 * overlays are reset rather than left in an earlier pose.
 */
package com.dalrenex.unbreakablesmithing.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.world.entity.HumanoidArm;

/** Pose helpers for player models involved in carrying a body. */
public final class BodyHeldPose {
    public static void limp(PlayerModel model, boolean onGround) {
        for (ModelPart part : new ModelPart[] {
                model.head, model.body, model.leftArm, model.rightArm, model.leftLeg, model.rightLeg})
            part.resetPose();
        if (onGround) BodyLegPose.apply(model.leftLeg, model.rightLeg);
        layers(model);
    }

    public static void grip(ModelPart left, ModelPart right) {
        left.resetPose();
        right.resetPose();
        // Both arms pitch forward by 0.7 rad and splay outward by 0.25 rad, with opposite z signs
        // on each side.
        right.xRot = -0.7f;
        left.xRot = -0.7f;
        left.zRot = 0.25f;
        right.zRot = -0.25f;
    }

    public static void layers(PlayerModel model) {
        for (ModelPart layer : new ModelPart[] {
                model.leftSleeve, model.rightSleeve, model.leftPants, model.rightPants, model.jacket})
            layer.resetPose();
    }

    public static void block(PlayerModel model, HumanoidArm side) {
        // Restore the cached vanilla arm pose for this side, if one was saved.
        ShieldPoseAccess saved = (ShieldPoseAccess) model;
        PartPose vanilla = side == HumanoidArm.LEFT
                ? saved.smithing$vanillaLeft() : saved.smithing$vanillaRight();
        if (vanilla != null) model.getArm(side).loadPose(vanilla);
        layers(model);
    }

    private BodyHeldPose() {}
}

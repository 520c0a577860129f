package com.dalrenex.unbreakablesmithing.client;

import net.minecraft.client.model.geom.PartPose;

/** Saved vanilla blocking poses for each arm. */
public interface ShieldPoseAccess {
    /**
     * Either may return null when no blocking pose has been saved; BodyHeldPose.block handles
     * that.
     */
    PartPose smithing$vanillaLeft();
    PartPose smithing$vanillaRight();
}

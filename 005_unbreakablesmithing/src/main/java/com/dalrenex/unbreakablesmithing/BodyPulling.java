package com.dalrenex.unbreakablesmithing;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/**
 * Drags a body to a fixed anchor in front of the rescuer (see {@link #anchor}).
 */
public final class BodyPulling {
    /** Leg angle in radians (≈ 48.7°). */
    public static final float LEG_ANGLE = 0.85f;
    /**
     * Distance from the rescuer in the facing direction; {@link #anchor} subtracts
     * {@link #footSetback()} from it.
     */
    public static final double HAND_REACH = 0.55;

    /** Setback of the feet from the body origin at {@link #LEG_ANGLE}. */
    public static double footSetback() {
        // At LEG_ANGLE 0.85, cos ≈ 0.660, so the setback is 0.75 × 0.340 ≈ 0.255 blocks.
        return 0.75 * (1 - Math.cos(LEG_ANGLE));
    }

    /** Horizontal anchor in front of the rescuer's facing. */
    public static Vec3 anchor(ServerPlayer rescuer) {
        double yaw = Math.toRadians(rescuer.getYRot());
        // With the default values the distance is 0.55 − 0.255 ≈ 0.295 blocks.
        double distance = HAND_REACH - footSetback();
        // Yaw 0 gives +Z, so the offset is (−sin, cos) of the facing; the anchor stays at the
        // rescuer's own height.
        return rescuer.position().add(-Math.sin(yaw) * distance, 0, Math.cos(yaw) * distance);
    }

    /**
     * Moves {@code body} toward the anchor, stepping up one block when blocked, floating near the
     * water surface, and otherwise settling down onto the ground.
     */
    public static void move(ServerPlayer rescuer, Mannequin body) {
        Level level = body.level();
        Vec3 anchor = anchor(rescuer);
        float anchorYaw = rescuer.getYRot() + 180f;
        // The body only turns to face away from the rescuer when its bounds at the new yaw fit;
        // otherwise it keeps its old yaw, so it cannot rotate into a wall.
        if (level.noCollision(body, BodyBounds.at(body, body.position(), anchorYaw))) {
            body.setYRot(anchorYaw);
            body.setYBodyRot(anchorYaw);
        }
        BodyBounds.update(body);
        // Gravity is off while dragging because the vertical position is set directly below.
        body.setNoGravity(true);
        body.setDeltaMovement(Vec3.ZERO);
        Vec3 delta = new Vec3(anchor.x - body.getX(), 0, anchor.z - body.getZ());
        Vec3 planar = Entity.collideBoundingBox(
            body,
            delta,
            body.getBoundingBox(),
            level,
            List.of());
        // A horizontal move shortened by collision counts as blocked; the 1e-8 margin ignores
        // rounding noise.
        if (planar.horizontalDistanceSqr() + 1.0e-8 < delta.horizontalDistanceSqr()) {
            Vec3 lift = new Vec3(0, 1, 0);
            Vec3 up = Entity.collideBoundingBox(
                body,
                lift,
                body.getBoundingBox(),
                level,
                List.of());
            if (up.y > 0.999) {
                Vec3 steppedOffset = Entity.collideBoundingBox(
                    body,
                    delta,
                    body.getBoundingBox().move(0, 1, 0),
                    level,
                    List.of());
                // The step-up is taken only when the raised box gets strictly further than the
                // move at ground level, and the lift of 1 is added back into the offset.
                if (steppedOffset.horizontalDistanceSqr() > planar.horizontalDistanceSqr() + 1.0e-8) {
                    planar = steppedOffset.add(0, 1, 0);
                }
            }
        }
        Vec3 pos = body.position().add(planar);
        BlockPos block = BlockPos.containing(pos);
        FluidState fluid = level.getFluidState(block);
        // When the target block has no fluid, the block below is checked, so a body just above the
        // surface still counts as in water.
        if (fluid.isEmpty()) {
            fluid = level.getFluidState(block.below());
        }
        boolean water = fluid.is(FluidTags.WATER);
        if (water) {
            BlockPos top = (level.getFluidState(block).is(FluidTags.WATER)) ? block : block.below();
            int guard = 0;
            // The climb to the top water block stops after 8 steps, which bounds the scan in deep
            // water.
            while (guard++ < 8 && level.getFluidState(top.above()).is(FluidTags.WATER)) {
                top = top.above();
            }
            double surface = top.getY() + level.getFluidState(top).getHeight(level, top);
            // The body is raised to about 0.2 below the surface but never above the rescuer's
            // feet, and it is never lowered.
            pos = new Vec3(pos.x, Math.max(pos.y, Math.min(surface - 0.2, rescuer.getY())), pos.z);
        } else {
            // On land the body sinks by at most 0.15 per call, so it settles gradually rather than
            // dropping at once.
            Vec3 falling = Entity.collideBoundingBox(
                body,
                new Vec3(0, -0.15, 0),
                BodyBounds.at(body, pos, body.getYRot()),
                level,
                List.of());
            pos = pos.add(falling);
        }
        body.setPos(pos);
        body.setDeltaMovement(Vec3.ZERO);
        BodyBounds.update(body);
    }

    private BodyPulling() {
    }
}

/*
 * Moves a pulled mannequin toward an anchor point on the rescuer's facing side, turning it to face
 * back toward the rescuer when the turned box fits. It slides the body with collision and tries a
 * one-block step-up when blocked. It then floats the body in water or settles it slightly onto
 * land.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Shared pulled-body geometry and movement. */
public final class BodyPulling {
	public static final float LEG_ANGLE = 0.85F;
	public static final double HAND_REACH = 0.55D;

	/**
	 * Horizontal shortening of a 0.75-long leg tilted by LEG_ANGLE: 0.75 × (1 − cos 0.85) ≈ 0.75 ×
	 * 0.34 ≈ 0.255.
	 */
	public static double footSetback() {return 0.75D * (1.0D - Math.cos(LEG_ANGLE));}

	public static Vec3 anchor(Player rescuer) {
		double yaw = Math.toRadians(rescuer.getYRot());
		// About 0.55 − 0.255 ≈ 0.295 blocks, placed along the facing vector (−sin yaw, cos yaw).
		double distance = HAND_REACH - footSetback();
		return rescuer.position().add(-Math.sin(yaw) * distance, 0.0D, Math.cos(yaw) * distance);
	}

	public static void move(Player rescuer, Mannequin body) {
		Level level = body.level();
		Vec3 target = anchor(rescuer);
		float yaw = rescuer.getYRot() + 180.0F;
		AABB rotated = BodyBounds.at(body, body.position(), yaw);
		// The body turns only if its box at the new yaw is free, so turning beside a wall cannot
		// wedge it into blocks.
		if (level.noCollision(body, rotated)) {
			body.setYRot(yaw);
			body.setYBodyRot(yaw);
		}
		BodyBounds.update(body);
		body.setNoGravity(true);
		body.setDeltaMovement(Vec3.ZERO);
		Vec3 delta = new Vec3(target.x - body.getX(), 0.0D, target.z - body.getZ());
		AABB box = body.getBoundingBox();
		Vec3 actual = Entity.collideBoundingBox(body, delta, box, level, List.of());
		// When blocked, retry the slide one block higher if the body can rise that far, and keep
		// it only if it gets farther.
		if (actual.horizontalDistanceSqr() + 1.0E-8D < delta.horizontalDistanceSqr()) {
			Vec3 up = Entity.collideBoundingBox(body, new Vec3(0.0D, 1.0D, 0.0D), box, level, List.of());
			if (up.y > 0.999D) {
				Vec3 raised = Entity.collideBoundingBox(body, delta, box.move(0.0D, 1.0D, 0.0D), level, List.of());
				if (raised.horizontalDistanceSqr() > actual.horizontalDistanceSqr() + 1.0E-8D)
					actual = raised.add(0.0D, 1.0D, 0.0D);
			}
		}
		Vec3 next = body.position().add(actual);
		BlockPos pos = BlockPos.containing(next);
		FluidState water = level.getFluidState(pos);
		// The block below is checked too, so a body just above the surface still floats.
		if (water.isEmpty()) water = level.getFluidState(pos.below());
		boolean afloat = water.is(FluidTags.WATER);
		if (afloat) {
			BlockPos surfacePos = level.getFluidState(pos).is(FluidTags.WATER) ? pos : pos.below();
			for (int n = 0; n < 8 && level.getFluidState(surfacePos.above()).is(FluidTags.WATER); n++)
				surfacePos = surfacePos.above();
			double surface = surfacePos.getY() + level.getFluidState(surfacePos).getHeight(level, surfacePos);
			// Lift to 0.2 below the surface, but never above the rescuer's feet nor below the
			// target height.
			next = new Vec3(next.x, Math.max(next.y, Math.min(surface - 0.2D, rescuer.getY())), next.z);
		} else {
			// Gravity is off while pulled, so a short 0.15 downward sweep settles the body on the
			// ground.
			Vec3 down = Entity.collideBoundingBox(body, new Vec3(0.0D, -0.15D, 0.0D), BodyBounds.at(body, next, body.getYRot()), level, List.of());
			next = next.add(down);
		}
		body.setPos(next);
		body.setDeltaMovement(Vec3.ZERO);
		BodyBounds.update(body);
	}

	private BodyPulling() {}
}

/*
 * Builds the flat collision box of a lying body from its yaw, and computes the yaw that points a
 * body's feet toward a rescuer.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BodyBounds {
    // flat box for a lying body, stretched along the facing direction and shifted back from the position
    public static AABB at(Mannequin body, Vec3 pos, float yaw) {
        double angle = Math.toRadians(yaw);
        double dx = -Math.sin(angle);
        double dz = Math.cos(angle);
        double cx = pos.x - dx * .8;
        double cz = pos.z - dz * .8;
        // Example: at yaw 0 the direction is (0, 1), so the box centre sits 0.8 behind in z. Its
        // half sizes are 0.38 in x and 1 in z, and it is 0.55 tall.
        double hx = Math.abs(dx) * 1 + Math.abs(dz) * .38;
        double hz = Math.abs(dz) * 1 + Math.abs(dx) * .38;
        return new AABB(cx - hx, pos.y, cz - hz, cx + hx, pos.y + .55, cz + hz);
    }

    public static void update(Mannequin body) {
        body.setBoundingBox(at(body, body.position(), body.getYRot()));
    }

    public static float feetYaw(Vec3 body, Vec3 rescuer) {
        // Takes the angle from the body to the rescuer and offsets it by 90 degrees into yaw
        // terms.
        return (float) Math.toDegrees(Math.atan2(rescuer.z - body.z, rescuer.x - body.x)) - 90;
    }
}

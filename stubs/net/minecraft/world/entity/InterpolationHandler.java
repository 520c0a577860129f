// Stand-in for Minecraft's InterpolationHandler: moves a client-side entity smoothly to the position the server last sent.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public class InterpolationHandler {
    private final Entity entity;
    private final int steps;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private int remaining;

    public InterpolationHandler(Entity entity, int steps) {
        this.entity = entity;
        this.steps = steps;
    }

    public void interpolateTo(Vec3 position, float yRot, float xRot) {
        if (steps == 0) { entity.snapTo(position, yRot, xRot); return; }
        this.position = position;
        this.yRot = yRot;
        this.xRot = xRot;
        remaining = steps;
    }

    public boolean hasActiveInterpolation() { return remaining > 0; }
    public void cancel() { remaining = 0; }

    /** One step of the way: the remaining distance divided by the remaining steps. */
    public void interpolate() {
        if (remaining <= 0) return;
        double f = 1.0 / remaining--;
        entity.setPos(entity.position().lerp(position, f));
        entity.setYRot(entity.getYRot() + (float) ((((yRot - entity.getYRot()) % 360.0F + 540.0F) % 360.0F - 180.0F) * f));
        entity.setXRot(entity.getXRot() + (float) ((xRot - entity.getXRot()) * f));
    }
}

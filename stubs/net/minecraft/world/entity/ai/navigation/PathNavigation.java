// Stand-in for Minecraft's PathNavigation: walks a mob towards a target position or entity (straight line, no path finding).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    private Vec3 target;
    private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        targetEntity = null;
        speedModifier = speed;
        // Always true here; Minecraft's navigation returns false when it finds no path to the
        // spot.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
        targetEntity = entity;
        return true;
    }

    public void setSpeedModifier(double speed) { speedModifier = speed; }
    public boolean isDone() { return target == null; }
    public boolean isInProgress() { return target != null; }
    public Vec3 getTargetPos() { return target; }

    public void stop() {
        target = null;
        targetEntity = null;
        mob.setZza(0.0F);
        mob.setSpeed(0.0F);
    }

    /** Turns the mob to the target and sets its forward speed; stops within half a block. */
    public void tick() {
        if (target == null) return;
        if (targetEntity != null) target = targetEntity.position();
        double dx = target.x - mob.getX(), dz = target.z - mob.getZ();
        if (dx * dx + dz * dz < 0.25 || targetEntity != null && targetEntity.isRemoved()) { stop(); return; }
        mob.setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        mob.setYBodyRot(mob.getYRot());
        mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        mob.setZza(mob.getSpeed());
        if (mob.horizontalCollision && mob.onGround()) mob.getJumpControl().jump();
    }
}

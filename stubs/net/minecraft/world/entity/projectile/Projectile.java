// Stand-in for Minecraft's Projectile: an entity shot by an owner, launched along a direction.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps the owner as an entity reference and turns a direction, or a shooter's rotation plus its
 * motion, into the projectile's velocity and facing.
 */
public abstract class Projectile extends Entity {
    protected EntityReference<Entity> owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    public void setOwner(Entity owner) { this.owner = owner == null ? null : EntityReference.of(owner); }
    public Entity getOwner() { return owner == null ? null : owner.getEntity(level(), Entity.class); }

    /** Sends the projectile along (x, y, z) at the given speed, spread by the inaccuracy. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 motion = new Vec3(x, y, z).normalize().add(random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy).scale(velocity);
        setDeltaMovement(motion);
        setYRot((float) Math.toDegrees(Math.atan2(motion.x, motion.z)));
        setXRot((float) Math.toDegrees(Math.atan2(motion.y, motion.horizontalDistance())));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        Vec3 dir = Vec3.directionFromRotation(xRot, yRot);
        shoot(dir.x, dir.y, dir.z, velocity, inaccuracy);
        Vec3 shooterMotion = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(shooterMotion.x, shooter.onGround() ? 0.0 : shooterMotion.y, shooterMotion.z));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) { if (owner != null) output.putString("Owner", owner.getUUID().toString()); }

    @Override
    protected void readAdditionalSaveData(ValueInput input) { owner = input.getString("Owner").map(s -> EntityReference.<Entity>of(UUID.fromString(s))).orElse(null); }
}

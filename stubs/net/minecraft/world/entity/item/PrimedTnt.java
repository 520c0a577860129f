// Stand-in for Minecraft's PrimedTnt: lit TNT that falls, counts its fuse down and explodes.
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class PrimedTnt extends Entity {
    private static final EntityDataAccessor<Integer> DATA_FUSE_ID = SynchedEntityData.defineId(PrimedTnt.class, EntityDataSerializers.INT);
    public static final int DEFAULT_FUSE_TIME = 80;
    private EntityReference<LivingEntity> owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) { super(type, level); }

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        this(EntityType.TNT, level);
        setPos(x, y, z);
        double angle = level.getRandom().nextDouble() * Math.PI * 2;
        setDeltaMovement(-Math.sin(angle) * 0.02, 0.2, -Math.cos(angle) * 0.02);
        setFuse(DEFAULT_FUSE_TIME);
        xo = x; yo = y; zo = z;
        this.owner = owner == null ? null : EntityReference.of(owner);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_FUSE_ID, DEFAULT_FUSE_TIME); }

    public int getFuse() { return entityData.get(DATA_FUSE_ID); }
    public void setFuse(int fuse) { entityData.set(DATA_FUSE_ID, fuse); }
    public LivingEntity getOwner() { return owner == null ? null : owner.getEntity(level(), LivingEntity.class); }
    @Override protected double getDefaultGravity() { return 0.04; }
    @Override public boolean isPickable() { return !isRemoved(); }

    @Override
    public void tick() {
        super.tick();
        setDeltaMovement(getDeltaMovement().add(0.0, -getGravity(), 0.0));
        move(MoverType.SELF, getDeltaMovement());
        Vec3 motion = getDeltaMovement().scale(0.98);
        setDeltaMovement(onGround() ? motion.multiply(0.7, -0.5, 0.7) : motion);
        int fuse = getFuse() - 1;
        setFuse(fuse);
        if (fuse <= 0) {
            discard();
            if (!level().isClientSide()) explode();
        }
    }

    /**
     * Power is always 4 here; Minecraft's PrimedTnt uses a saved explosion power that defaults to
     * 4.
     */
    protected void explode() { level().explode(this, getX(), getY(0.0625), getZ(), 4.0F, Level.ExplosionInteraction.TNT); }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) { output.putInt("fuse", getFuse()); }

    @Override
    protected void readAdditionalSaveData(ValueInput input) { setFuse(input.getIntOr("fuse", DEFAULT_FUSE_TIME)); }
}

// Stand-in for Minecraft's TamableAnimal: an animal that can be tamed, owned, ordered to sit and follow its owner.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    protected static final EntityDataAccessor<Byte> DATA_FLAGS_ID = SynchedEntityData.defineId(TamableAnimal.class, EntityDataSerializers.BYTE);
    protected static final EntityDataAccessor<Optional<EntityReference<LivingEntity>>> DATA_OWNERUUID_ID = SynchedEntityData.defineId(TamableAnimal.class, EntityDataSerializers.OPTIONAL_LIVING_ENTITY_REFERENCE);
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_FLAGS_ID, (byte) 0);
        builder.define(DATA_OWNERUUID_ID, Optional.empty());
    }

    private boolean flag(int bit) { return (entityData.get(DATA_FLAGS_ID) & bit) != 0; }
    private void setFlag(int bit, boolean value) { byte f = entityData.get(DATA_FLAGS_ID); entityData.set(DATA_FLAGS_ID, (byte) (value ? f | bit : f & ~bit)); }

    public boolean isTame() { return flag(4); }

    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        setFlag(4, tame);
        if (applyTamingSideEffects) applyTamingSideEffects();
    }

    protected void applyTamingSideEffects() { }
    public boolean isInSittingPose() { return flag(1); }
    public void setInSittingPose(boolean sitting) { setFlag(1, sitting); }
    public boolean isOrderedToSit() { return orderedToSit; }
    public void setOrderedToSit(boolean orderedToSit) { this.orderedToSit = orderedToSit; }

    /**
     * This stub skips the game's tame-animal advancement trigger for server players.
     */
    public void tame(Player player) {
        setTame(true, true);
        setOwner(player);
    }

    @Override public EntityReference<LivingEntity> getOwnerReference() { return entityData.get(DATA_OWNERUUID_ID).orElse(null); }
    public void setOwnerReference(EntityReference<LivingEntity> owner) { entityData.set(DATA_OWNERUUID_ID, Optional.ofNullable(owner)); }
    public void setOwner(LivingEntity owner) { setOwnerReference(owner == null ? null : EntityReference.of(owner)); }
    public boolean isOwnedBy(LivingEntity entity) { return getOwnerReference() != null && getOwnerReference().matches(entity); }
    public boolean wantsToAttack(LivingEntity target, LivingEntity owner) { return true; }

    @Override
    public boolean canAttack(LivingEntity target) { return !isOwnedBy(target) && super.canAttack(target); }

    @Override
    protected boolean considersEntityAsAlly(Entity other) {
        if (isTame()) {
            LivingEntity owner = getOwner();
            if (other == owner) return true;
            if (owner != null) return owner.considersEntityAsAlly(other);
        }
        return super.considersEntityAsAlly(other);
    }

    /**
     * The game's version also returns true while the animal is leashed or its owner is a
     * spectator.
     */
    public boolean unableToMoveToOwner() { return isPassenger() || isOrderedToSit(); }
    public boolean shouldTryTeleportToOwner() { LivingEntity owner = getOwner(); return owner != null && distanceToSqr(owner) >= 144.0; }

    /** Moves next to the owner: the first free standing spot (air above solid ground) within a few blocks. */
    public void tryToTeleportToOwner() {
        LivingEntity owner = getOwner();
        if (owner == null) return;
        BlockPos center = owner.blockPosition();
        for (int i = 0; i < 10; i++) {
            BlockPos pos = center.offset(random.nextInt(7) - 3, random.nextInt(3) - 1, random.nextInt(7) - 3);
            if (Math.abs(pos.getX() - center.getX()) < 2 && Math.abs(pos.getZ() - center.getZ()) < 2) continue;
            // The game also requires a walkable path type and, for mobs that cannot fly, no leaves
            // below. This stub only checks for room and for ground that is not air.
            if (level().noCollision(this, getBoundingBox().move(pos.getX() + 0.5 - getX(), pos.getY() - getY(), pos.getZ() + 0.5 - getZ()))
                    && !level().getBlockState(pos.below()).isAir()) {
                snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, getYRot(), getXRot());
                navigation.stop();
                return;
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        if (getOwnerReference() != null) output.putString("Owner", getOwnerReference().getUUID().toString());
        output.putBoolean("Sitting", orderedToSit);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        setOwnerReference(input.getString("Owner").map(s -> EntityReference.<LivingEntity>of(UUID.fromString(s))).orElse(null));
        setTame(getOwnerReference() != null, false);
        orderedToSit = input.getBooleanOr("Sitting", false);
        setInSittingPose(orderedToSit);
    }
}

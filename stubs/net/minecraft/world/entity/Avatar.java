// Stand-in for Minecraft's Avatar: a player-shaped living entity (players and mannequins) with a synced main arm.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public abstract class Avatar extends LivingEntity {
    private static final EntityDataAccessor<HumanoidArm> DATA_PLAYER_MAIN_HAND = SynchedEntityData.defineId(Avatar.class, EntityDataSerializers.HUMANOID_ARM);

    protected Avatar(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_PLAYER_MAIN_HAND, HumanoidArm.RIGHT);
    }

    @Override public HumanoidArm getMainArm() { return entityData.get(DATA_PLAYER_MAIN_HAND); }
    public void setMainArm(HumanoidArm arm) { entityData.set(DATA_PLAYER_MAIN_HAND, arm); }
}

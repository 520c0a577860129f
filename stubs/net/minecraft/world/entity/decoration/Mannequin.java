// Stand-in for Minecraft's Mannequin: a player-shaped living entity showing a player profile.
package net.minecraft.world.entity.decoration;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Mannequin extends Avatar {
    private static final EntityDataAccessor<ResolvableProfile> DATA_PROFILE = SynchedEntityData.defineId(Mannequin.class, EntityDataSerializers.RESOLVABLE_PROFILE);
    /** An unnamed profile, as a mannequin shows before it is given one. */
    private static final ResolvableProfile DEFAULT_PROFILE = ResolvableProfile.createResolved(new GameProfile(new UUID(0L, 0L), ""));
    private static final EntityDataAccessor<Boolean> DATA_IMMOVABLE = SynchedEntityData.defineId(Mannequin.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_HIDE_DESCRIPTION = SynchedEntityData.defineId(Mannequin.class, EntityDataSerializers.BOOLEAN);

    public Mannequin(EntityType<Mannequin> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_PROFILE, DEFAULT_PROFILE).define(DATA_IMMOVABLE, false).define(DATA_HIDE_DESCRIPTION, false);
    }

    public ResolvableProfile getProfile() { return entityData.get(DATA_PROFILE); }
    public void setProfile(ResolvableProfile profile) { entityData.set(DATA_PROFILE, profile); }
    public boolean getImmovable() { return entityData.get(DATA_IMMOVABLE); }
    public void setImmovable(boolean immovable) { entityData.set(DATA_IMMOVABLE, immovable); }
    public boolean getHideDescription() { return entityData.get(DATA_HIDE_DESCRIPTION); }
    protected void setHideDescription(boolean hide) { entityData.set(DATA_HIDE_DESCRIPTION, hide); }

    @Override
    protected <T> boolean applyImplicitComponent(DataComponentType<T> type, T value) {
        if (type != DataComponents.PROFILE) return super.applyImplicitComponent(type, value);
        setProfile((ResolvableProfile) value);
        return true;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("immovable", getImmovable());
        output.putBoolean("hide_description", getHideDescription());
        output.store("profile", ResolvableProfile.CODEC, getProfile());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        setImmovable(input.getBooleanOr("immovable", false));
        setHideDescription(input.getBooleanOr("hide_description", false));
        input.read("profile", ResolvableProfile.CODEC).ifPresent(this::setProfile);
    }
}

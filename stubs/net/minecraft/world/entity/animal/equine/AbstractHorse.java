// Stand-in for Minecraft's AbstractHorse: base of horses and other rideable equines, with a tamed flag.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AbstractHorse extends Animal {
    /**
     * A separate boolean here; Minecraft packs the tamed state into a shared byte of horse flags.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAME = SynchedEntityData.defineId(AbstractHorse.class, EntityDataSerializers.BOOLEAN);

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_TAME, false);
    }

    public boolean isTamed() { return entityData.get(DATA_TAME); }
    public void setTamed(boolean tamed) { entityData.set(DATA_TAME, tamed); }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("Tame", isTamed());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        setTamed(input.getBooleanOr("Tame", false));
    }
}

// Stand-in for Minecraft's ZombieVillager: a zombie that, once a cure starts, turns back into a villager after a delay.
package net.minecraft.world.entity.monster.zombie;

import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Here conversion only starts from saved data, because this stub has no golden-apple interaction.
 * It counts down one tick at a time, without the game's speed-up near beds and iron bars.
 */
public class ZombieVillager extends Zombie {
    private static final EntityDataAccessor<Boolean> DATA_CONVERTING_ID = SynchedEntityData.defineId(ZombieVillager.class, EntityDataSerializers.BOOLEAN);
    private int villagerConversionTime;
    private UUID conversionStarter;

    public ZombieVillager(EntityType<? extends ZombieVillager> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_CONVERTING_ID, false);
    }

    public boolean isConverting() { return entityData.get(DATA_CONVERTING_ID); }

    private void startConverting(UUID converter, int conversionTime) {
        conversionStarter = converter;
        villagerConversionTime = conversionTime;
        entityData.set(DATA_CONVERTING_ID, true);
        removeEffect(MobEffects.WEAKNESS);
        level().broadcastEntityEvent(this, (byte) 16);
    }

    @Override
    public void tick() {
        if (!level().isClientSide() && isAlive() && isConverting() && --villagerConversionTime <= 0) finishConversion((ServerLevel) level());
        super.tick();
    }

    /** Replaces this zombie with a villager at the same spot, keeping its name. */
    private void finishConversion(ServerLevel level) {
        // Only the name and persistence carry over. The game's conversion also keeps the villager
        // data, trades, gossip and experience, and rewards the player who started the cure.
        Villager villager = EntityType.VILLAGER.create(level, EntitySpawnReason.CONVERSION);
        if (villager == null) return;
        villager.snapTo(getX(), getY(), getZ(), getYRot(), getXRot());
        villager.setCustomName(getCustomName());
        if (isPersistenceRequired()) villager.setPersistenceRequired();
        discard();
        level.addFreshEntity(villager);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("ConversionTime", isConverting() ? villagerConversionTime : -1);
        if (conversionStarter != null) output.putString("ConversionPlayer", conversionStarter.toString());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        int time = input.getIntOr("ConversionTime", -1);
        if (time != -1) startConverting(input.getString("ConversionPlayer").map(UUID::fromString).orElse(null), time);
    }
}

// Stand-in for Minecraft's ExperienceOrb: experience points lying in the level, drawn to a nearby player who picks them up.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game's orb, a pickup hands over the whole value at once, with no pickup delay and no
 * mending repair. award never merges into orbs already nearby. Only Value and Age are saved, with
 * no health or count.
 */
public class ExperienceOrb extends Entity {
    private static final EntityDataAccessor<Integer> DATA_VALUE = SynchedEntityData.defineId(ExperienceOrb.class, EntityDataSerializers.INT);
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        setValue(value);
        setDeltaMovement((random.nextDouble() - 0.5) * 0.4, random.nextDouble() * 0.4, (random.nextDouble() - 0.5) * 0.4);
    }

    /** Drops the amount as orbs of the game's standard sizes. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int value = getExperienceValue(amount);
            amount -= value;
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, value));
        }
    }

    public static int getExperienceValue(int amount) {
        for (int size : new int[]{2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3}) if (amount >= size) return size;
        return 1;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_VALUE, 0); }
    public int getValue() { return entityData.get(DATA_VALUE); }
    private void setValue(int value) { entityData.set(DATA_VALUE, value); }
    @Override protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        super.tick();
        Vec3 motion = getDeltaMovement().add(0.0, -getGravity(), 0.0);
        Player player = level().getNearestPlayer(this, 8.0);
        if (player != null && !player.isSpectator()) {
            Vec3 to = new Vec3(player.getX() - getX(), player.getEyeY() / 2.0 + player.getY() / 2.0 - getY(), player.getZ() - getZ());
            double closeness = 1.0 - to.length() / 8.0;
            if (closeness > 0.0) motion = motion.add(to.normalize().scale(closeness * closeness * 0.1));
        }
        setDeltaMovement(motion);
        move(MoverType.SELF, motion);
        setDeltaMovement(getDeltaMovement().scale(onGround() ? 0.588 : 0.98));
        if (++age >= 6000) discard();
    }

    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || isRemoved()) return;
        player.giveExperiencePoints(getValue());
        discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("Value", getValue());
        output.putInt("Age", age);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        setValue(input.getIntOr("Value", 0));
        age = input.getIntOr("Age", 0);
    }
}

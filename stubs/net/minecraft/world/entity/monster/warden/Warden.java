// Stand-in for Minecraft's Warden: the deep dark's monster; anger at attackers and at what it hears leads (through its brain's roar and attack targets) to attacks, and it spreads darkness.
package net.minecraft.world.entity.monster.warden;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gameevent.vibrations.VibrationSystem;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Anger is kept per entity in a plain map that never decays, unlike the game's anger management,
 * which lowers it over time. Once anger reaches 80, the next server AI step turns the roar target
 * straight into the attack target. There is none of the game's roaring, sniffing, digging or sonic
 * boom behaviour, so nothing here sets those poses.
 */
public class Warden extends Monster implements VibrationSystem {
    private final VibrationSystem.Listener vibrationListener = new VibrationSystem.Listener(this);
    private final Map<UUID, Integer> anger = new HashMap<>();
    public final AnimationState roarAnimationState = new AnimationState();
    public final AnimationState sniffAnimationState = new AnimationState();
    public final AnimationState emergeAnimationState = new AnimationState();
    public final AnimationState diggingAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState sonicBoomAnimationState = new AnimationState();
    private int tendrilAnimation;
    private int tendrilAnimationO;
    private int heartAnimation;
    private int heartAnimationO;

    public Warden(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        xpReward = 5;
        if (level instanceof ServerLevel) level.gameEventListeners.add(vibrationListener);
    }

    @Override public Vec3 vibrationPosition() { return position(); }

    /** A heard vibration twitches the tendrils and angers the warden at whoever made it. */
    @Override
    public void onVibration(ServerLevel level, Holder<GameEvent> event, GameEvent.Context context, Vec3 origin) {
        if (isRemoved() || isDeadOrDying() || isNoAi() || context.sourceEntity() == this) return;
        level.broadcastEntityEvent(this, (byte) 61);
        if (context.sourceEntity() != null) increaseAngerAt(context.sourceEntity(), 35);
    }

    @Override
    public void setRemoved(RemovalReason reason) {
        super.setRemoved(reason);
        level().gameEventListeners.remove(vibrationListener);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 500.0).add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0).add(Attributes.ATTACK_KNOCKBACK, 1.5).add(Attributes.ATTACK_DAMAGE, 30.0).add(Attributes.FOLLOW_RANGE, 24.0);
    }

    public float getTendrilAnimation(float partialTick) { return (tendrilAnimationO + (tendrilAnimation - tendrilAnimationO) * partialTick) / 10.0F; }
    public float getHeartAnimation(float partialTick) { return (heartAnimationO + (heartAnimation - heartAnimationO) * partialTick) / 10.0F; }

    /** Client side: the tendrils and heart pulse down; the heart beats faster while it has a target. */
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) return;
        tendrilAnimationO = tendrilAnimation;
        if (tendrilAnimation > 0) tendrilAnimation--;
        heartAnimationO = heartAnimation;
        if (heartAnimation > 0) heartAnimation--;
        // The game times the heartbeat from the client's anger level, from 40 ticks down to 10,
        // rather than from whether a target is set.
        if (tickCount % (getTarget() != null ? 20 : 40) == 0) heartAnimation = 10;
    }

    @Override
    public void handleEntityEvent(byte event) {
        if (event == 4) attackAnimationState.start(tickCount);
        else if (event == 61) tendrilAnimation = 10;
        else if (event == 62) sonicBoomAnimationState.start(tickCount);
        else super.handleEntityEvent(event);
    }

    /** The pose the server sets starts the matching animation on clients. */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
        if (accessor != DATA_POSE) return;
        Pose pose = getPose();
        roarAnimationState.animateWhen(pose == Pose.ROARING, tickCount);
        sniffAnimationState.animateWhen(pose == Pose.SNIFFING, tickCount);
        emergeAnimationState.animateWhen(pose == Pose.EMERGING, tickCount);
        diggingAnimationState.animateWhen(pose == Pose.DIGGING, tickCount);
    }

    @SuppressWarnings("unchecked")
    @Override public Brain<Warden> getBrain() { return (Brain<Warden>) super.getBrain(); }

    /** Whether the warden may pick this entity as a target. */
    public boolean canTargetEntity(Entity entity) {
        // The game's check also excludes creative players, armor stands and other wardens; this
        // stub lets them all be targeted.
        return entity instanceof LivingEntity living && level() == entity.level() && living.isAlive() && !living.isInvulnerable() && !living.isSpectator() && !isAlliedTo(entity);
    }

    public void setAttackTarget(LivingEntity target) {
        getBrain().eraseMemory(MemoryModuleType.ROAR_TARGET);
        getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, target);
        setTarget(target);
    }

    public void clearAnger(Entity entity) { anger.remove(entity.getUUID()); }

    /** At 80 anger the entity becomes the roar target, which the warden attacks after roaring. */
    public void increaseAngerAt(Entity entity, int amount) {
        if (!canTargetEntity(entity)) return;
        int level = anger.merge(entity.getUUID(), amount, Integer::sum);
        if (level >= 80 && getBrain().getMemory(MemoryModuleType.ATTACK_TARGET).isEmpty()) getBrain().setMemory(MemoryModuleType.ROAR_TARGET, (LivingEntity) entity);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(level, source, amount);
        if (hurt && source.getEntity() != null) increaseAngerAt(source.getEntity(), 100);
        return hurt;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        getBrain().getMemory(MemoryModuleType.ROAR_TARGET).ifPresent(this::setAttackTarget);
        LivingEntity target = getBrain().getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null);
        if (target != null && !canTargetEntity(target)) { getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET); setTarget(null); }
        if ((tickCount + getId()) % 120 == 0) applyDarknessAround(level, position(), this, 20);
    }

    /** Gives darkness to the players within range. */
    public static void applyDarknessAround(ServerLevel level, Vec3 pos, Entity source, int range) {
        for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class, new AABB(pos, pos).inflate(range), p -> !p.isSpectator()))
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 260, 0, false, false), source);
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        level.broadcastEntityEvent(this, (byte) 4);
        return super.doHurtTarget(level, target);
    }
}

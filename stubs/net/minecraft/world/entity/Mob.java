// Stand-in for Minecraft's Mob: a living entity with goal-driven AI, navigation, a target, despawning and player interaction.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.resources.Identifier;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Mob extends LivingEntity {
    private static final Identifier RANDOM_SPAWN_BONUS_ID = Identifier.withDefaultNamespace("random_spawn_bonus");
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected PathNavigation navigation;
    protected LookControl lookControl;
    protected JumpControl jumpControl;
    protected int xpReward;
    public int ambientSoundTime;
    private LivingEntity target;
    private boolean persistenceRequired;
    private int noActionTime;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = createNavigation(level);
        this.lookControl = new LookControl(this);
        this.jumpControl = new JumpControl(this);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    /**
     * The game's own spawn rule for mobs: spawners skip it, otherwise the block below must be solid ground.
     */
    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, LevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // The game's rule checks that the block below is a valid spawn for this type. This stub
        // only asks for ground below that is not air and holds no fluid.
        BlockPos below = pos.below();
        return EntitySpawnReason.isSpawner(reason) || !level.getBlockState(below).isAir() && level.getBlockState(below).getFluidState().isEmpty();
    }

    /** Last touches when a mob spawns: a random follow-range bonus. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        AttributeInstance followRange = getAttribute(Attributes.FOLLOW_RANGE);
        // Only the follow-range bonus is applied here. The game's Mob also makes some mobs
        // left-handed when they spawn.
        if (followRange != null) followRange.addPermanentModifier(new AttributeModifier(RANDOM_SPAWN_BONUS_ID, random.nextGaussian() * 0.05, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        return data;
    }

    protected void registerGoals() { }
    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this); }
    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public JumpControl getJumpControl() { return jumpControl; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    @Override public boolean isEffectiveAi() { return super.isEffectiveAi() && !noAi; }
    @Override protected int getBaseExperienceReward(ServerLevel level) { return xpReward; }
    public int getMaxHeadXRot() { return 40; }
    public int getMaxHeadYRot() { return 75; }
    public int getHeadRotSpeed() { return 10; }
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) { return true; }
    public boolean canBeLeashed() { return true; }
    protected SoundEvent getAmbientSound() { return null; }
    public void playAmbientSound() { SoundEvent sound = getAmbientSound(); if (sound != null) playSound(sound, 1.0F, 1.0F); }

    // --- persistence and despawning ---
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public boolean requiresCustomPersistence() { return isPassenger(); }
    public boolean removeWhenFarAway(double distanceSqr) { return true; }
    protected boolean shouldDespawnInPeaceful() { return false; }

    /** Peaceful removes hostile kinds; otherwise a mob far from every player goes away (unless it must persist). */
    @Override
    public void checkDespawn() {
        if (level().getDifficulty() == Difficulty.PEACEFUL && (shouldDespawnInPeaceful() || !getType().isAllowedInPeaceful())) { discard(); return; }
        if (isPersistenceRequired() || requiresCustomPersistence()) { noActionTime = 0; return; }
        Player nearest = level().getNearestPlayer(this, -1.0);
        if (nearest == null) return;
        double distance = nearest.distanceToSqr(this);
        int far = getType().getCategory().getDespawnDistance();
        if (distance > far * far && removeWhenFarAway(distance)) discard();
        int near = getType().getCategory().getNoDespawnDistance();
        if (noActionTime > 600 && random.nextInt(800) == 0 && distance > near * near && removeWhenFarAway(distance)) discard();
        else if (distance < near * near) noActionTime = 0;
    }

    // --- AI ---
    @Override
    protected void serverAiStep() {
        noActionTime++;
        if ((tickCount + getId()) % 2 == 0 || tickCount <= 1) {
            targetSelector.tick();
            goalSelector.tick();
        } else {
            targetSelector.tickRunningGoals(false);
            goalSelector.tickRunningGoals(false);
        }
        // This stub ticks no sensing or move control, unlike the game's Mob.
        navigation.tick();
        customServerAiStep((ServerLevel) level());
        lookControl.tick();
        jumpControl.tick();
    }

    protected void customServerAiStep(ServerLevel level) { }

    @Override
    public void aiStep() {
        super.aiStep();
        // This stub rolls the ambient sound in aiStep and always resets the timer to -80. The game
        // rolls it in baseTick and resets it to minus the mob's ambient sound interval.
        if (isAlive() && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -80;
            playAmbientSound();
        }
    }

    // --- combat and interaction ---
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        return distanceToSqr(target) <= getBbWidth() * 2.0 * getBbWidth() * 2.0 + target.getBbWidth();
    }

    /** Hits the target with this mob's attack damage; true if it took damage. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Only the attack-damage attribute is applied. The game's Mob also adds knockback and
        // weapon enchantment effects.
        boolean hit = target.hurtServer(level, damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
        if (hit) setLastHurtMob(target);
        return hit;
    }

    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) return InteractionResult.PASS;
        // The game's Mob handles leads and name tags before it calls mobInteract. This stub skips
        // that step.
        InteractionResult result = mobInteract(player, hand);
        return result.consumesAction() ? result : super.interact(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // --- saving ---
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("PersistenceRequired", persistenceRequired);
        if (noAi) output.putBoolean("NoAI", true);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        persistenceRequired = input.getBooleanOr("PersistenceRequired", false);
        noAi = input.getBooleanOr("NoAI", false);
    }
}

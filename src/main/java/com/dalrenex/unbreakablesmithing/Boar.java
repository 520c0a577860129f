/*
 * A tameable, rideable boar mob. Wild boars hunt players and are removed on peaceful difficulty or
 * when far away, and a raw chicken tames one into a companion. The synced FOLLOWING flag, read
 * through isFollowingOwner, drives most tame behavior: combatEnabled, the panic goal, the
 * owner-target goals and the custom follow goal all check it. mobInteract is the main entry point:
 * a chicken tames or heals, a sneaking click toggles follow and roam, and a plain click by the
 * owner mounts it. attackTicks is set on the server in doHurtTarget and on clients through entity
 * event 4, then counted down in aiStep.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PlayerRideable;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class Boar extends TamableAnimal implements PlayerRideable {
    /**
     * Defaults to false in defineSynchedData. It can stay set on a wild boar, but isFollowingOwner
     * ignores it unless the boar is tame.
     */
    private static final EntityDataAccessor<Boolean> FOLLOWING = SynchedEntityData.defineId(
            Boar.class,
            EntityDataSerializers.BOOLEAN
    );
    /**
     * The common-namespace eggs tag. egg() accepts it as well as the vanilla eggs tag.
     */
    private static final TagKey<Item> COMMON_EGGS = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath("c", "eggs")
    );

    /**
     * Starts at 10 on every landed or attempted melee swing and counts down once per aiStep. Other
     * code reads it through attackTicks().
     */
    private int attackTicks;

    public Boar(EntityType<? extends Boar> type, Level level) {
        super(type, level);
        xpReward = 5;
    }

    /**
     * These base values are registered for the type by Boars.initialize. The 0.30 speed is the
     * same value that applyTamingSideEffects restores.
     */
    public static AttributeSupplier.Builder attributes() {
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 16.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.JUMP_STRENGTH, 0.42)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Only tame boars can panic, and only when roaming, young or burning. A wild boar never
        // flees and fights back through HurtByTargetGoal instead. A tame adult following its owner
        // also fights back unless it is on fire.
        goalSelector.addGoal(1, new PanicGoal(this, 1.25) {
            @Override
            public boolean canUse() {
                return Boar.this.isTame()
                        && (!Boar.this.isFollowingOwner() || Boar.this.isBaby() || Boar.this.isOnFire())
                        && super.canUse();
            }
        });
        // Shares priority 2 with BreedGoal. The true argument keeps it chasing a target it can no
        // longer see. combatEnabled stops mounted, roaming or baby tame boars from fighting.
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.15, true) {
            @Override
            public void tick() {
                super.tick();

                // Tamed boars keep normal path speed while fighting.
                if (Boar.this.isTame()) {
                    // This runs after super.tick so it overrides the 1.15 charge speed every tick.
                    // Only wild boars keep the faster charge.
                    Boar.this.getNavigation().setSpeedModifier(1.0);
                }
            }

            @Override
            public boolean canUse() {
                return Boar.this.combatEnabled() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return Boar.this.combatEnabled() && super.canContinueToUse();
            }
        });
        goalSelector.addGoal(2, new BreedGoal(this, 1.0));
        // Tame boars follow eggs and pig food, and wild boars follow only raw chicken. The false
        // argument means sudden player movement does not scare them off.
        goalSelector.addGoal(3, new TemptGoal(this, 1.20, stack -> isTame()
                ? egg(stack) || stack.is(ItemTags.PIG_FOOD)
                : stack.is(Items.CHICKEN), false));
        goalSelector.addGoal(4, new FollowParentGoal(this, 1.1));
        // Replaces the stock follow logic. It repaths every 4 ticks and teleports beyond 32
        // blocks. The 2.0 and 1.5 passed to the parent are the distances at which following
        // starts and stops.
        goalSelector.addGoal(4, new FollowOwnerGoal(this, 1.0, 2.0F, 1.5F) {
            // Ticks left until the next repath or teleport check.
            private int pathTicks;

            @Override
            public boolean canUse() {
                return Boar.this.isFollowingOwner() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return Boar.this.isFollowingOwner() && super.canContinueToUse();
            }

            @Override
            public boolean requiresUpdateEveryTick() {
                // Forces tick() to run on every game tick, so the countdown measures real ticks.
                return true;
            }

            @Override
            public void start() {
                super.start();
                pathTicks = 0;
                // pathTicks is 0, so this first tick issues a path at once instead of waiting.
                tick();
            }

            @Override
            public void tick() {
                LivingEntity owner = Boar.this.getOwner();
                if (owner == null) {
                    return;
                }
                Boar.this.getLookControl().setLookAt(owner, 10.0F, Boar.this.getMaxHeadXRot());
                // The counter is decremented after the compare. After a reset to 3 it checks 3, 2,
                // 1 and then 0, so the boar repaths on every fourth tick.
                if (pathTicks-- <= 0) {
                    pathTicks = 3;
                    // Compares squared distances to avoid a square root. An owner 40 blocks away
                    // gives 1600, which is at least 1024, so the boar teleports.
                    if (Boar.this.distanceToSqr(owner) >= 32.0 * 32.0) {
                        Boar.this.tryToTeleportToOwner();
                    } else {
                        Boar.this.getNavigation().moveTo(owner, 1.0);
                    }
                }
            }
        });
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        // Owner defense is limited to adult boars in follow mode, so roaming or baby boars ignore
        // whoever hurts the owner.
        targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this) {
            @Override
            public boolean canUse() {
                return Boar.this.isFollowingOwner() && !Boar.this.isBaby() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return Boar.this.isFollowingOwner() && !Boar.this.isBaby() && super.canContinueToUse();
            }
        });
        targetSelector.addGoal(2, new OwnerHurtTargetGoal(this) {
            @Override
            public boolean canUse() {
                return Boar.this.isFollowingOwner() && !Boar.this.isBaby() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return Boar.this.isFollowingOwner() && !Boar.this.isBaby() && super.canContinueToUse();
            }
        });
        // Wild boars always retaliate. Tame ones retaliate only against attackers that pass
        // wantsToAttack, so a hit from the owner or a tame wolf starts no fight. Once a target is
        // set, only combatEnabled is rechecked.
        targetSelector.addGoal(3, new HurtByTargetGoal(this) {
            @Override
            public boolean canUse() {
                return Boar.this.combatEnabled()
                        && (!Boar.this.isTame()
                                || Boar.this.wantsToAttack(Boar.this.getLastHurtByMob(), Boar.this.getOwner()))
                        && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return Boar.this.combatEnabled() && super.canContinueToUse();
            }
        });
        // Only wild boars seek players on their own. The true argument requires line of sight.
        targetSelector.addGoal(4, new NearestAttackableTargetGoal<>(this, Player.class, true) {
            @Override
            public boolean canUse() {
                return !Boar.this.isTame() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return !Boar.this.isTame() && super.canContinueToUse();
            }
        });
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(FOLLOWING, false);
    }

    @Override
    protected void applyTamingSideEffects() {
        // Runs after ConfigNetwork.mobStats, so base movement speed ends at 0.30 whatever that
        // call set.
        ConfigNetwork.mobStats(this);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.30);
    }

    /**
     * Tames the boar without an owner and makes it whole. It heals to the new max, "Boar tamed
     * health", drops any fight, and will never despawn.
     */
    public void setTame() {
        // The second true applies taming side effects first, so the heal below fills the health
        // maximum that those effects set.
        setTame(true, true);
        setHealth(getMaxHealth());
        setTarget(null);
        setLastHurtByMob(null);
        setPersistenceRequired();
    }

    public boolean isFollowingOwner() {
        // The tame check masks a FOLLOWING value left over on a wild boar.
        return isTame() && entityData.get(FOLLOWING);
    }

    /**
     * Every mode change, whether from taming, toggling, breeding or loading, also cancels sitting,
     * any target, the last attacker and the current path, so the boar starts the new mode clean.
     */
    public void setFollowingOwner(boolean following) {
        entityData.set(FOLLOWING, following);
        setOrderedToSit(false);
        setInSittingPose(false);
        setTarget(null);
        setLastHurtByMob(null);
        getNavigation().stop();
    }

    private boolean combatEnabled() {
        // Wild boars can always fight. Tame ones fight only as followers that are adult and have
        // no rider; a ridden follower gives false.
        return !isTame() || (isFollowingOwner() && !isBaby() && !isVehicle());
    }

    /**
     * A target filter for tame boars. Null targets, the owner, creepers, ghasts, tamed animals and
     * tamed horses are refused, as is any player the owning player is not allowed to harm. Every
     * other target is left to canAttack.
     */
    public boolean wantsToAttack(LivingEntity target, LivingEntity owner) {
        if (target == null || target == owner || target instanceof Creeper || target instanceof Ghast) {
            return false;
        }
        if (target instanceof TamableAnimal tamed && tamed.isTame()) {
            return false;
        }
        if (target instanceof AbstractHorse horse && horse.isTamed()) {
            return false;
        }
        if (target instanceof Player player
                && owner instanceof Player ownerPlayer
                && !ownerPlayer.canHarmPlayer(player)) {
            return false;
        }
        return canAttack(target);
    }

    /**
     * Spawn eggs are rejected even if one of the egg tags lists them.
     */
    public static boolean egg(ItemStack stack) {
        return !(stack.getItem() instanceof SpawnEggItem)
                && (stack.is(ItemTags.EGGS) || stack.is(COMMON_EGGS));
    }

    @Override
    public boolean isFood(ItemStack stack) {
        // Wild boars treat nothing as food. Tame boars take eggs at any age and pig food only as
        // babies, so an adult offered pig food gets false.
        return isTame() && (egg(stack) || (isBaby() && stack.is(ItemTags.PIG_FOOD)));
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The branches are ordered so chicken is handled before any other interaction. Taming
        // consumes one chicken, sets the owner through tame(player), heals through setTame,
        // switches to follow mode and sends event 7 for hearts. The client side only returns
        // SUCCESS.
        if (!isTame() && stack.is(Items.CHICKEN)) {
            if (!level().isClientSide()) {
                stack.consume(1, player);
                tame(player);
                setTame();
                setFollowingOwner(true);
                level().broadcastEntityEvent(this, (byte) 7);
            }
            return InteractionResult.SUCCESS;
        }
        if (isTame() && stack.is(Items.CHICKEN)) {
            // A full-health boar consumes nothing but still returns SUCCESS, so a chicken never
            // falls through to mounting. One chicken heals 12 health.
            if (!level().isClientSide() && getHealth() < getMaxHealth()) {
                heal(12.0F);
                stack.consume(1, player);
                playEatingSound();
                level().broadcastEntityEvent(this, (byte) 7);
            }
            return InteractionResult.SUCCESS;
        }
        // A tame boar with no owner reference, such as one bred from ownerless parents, is claimed
        // by the first player who sneak-clicks it. After that only the owner can toggle it.
        if (isTame() && player.isShiftKeyDown() && (isOwnedBy(player) || getOwnerReference() == null)) {
            if (!level().isClientSide()) {
                if (getOwnerReference() == null) {
                    setOwner(player);
                }
                setFollowingOwner(!isFollowingOwner());
                if (player instanceof ServerPlayer serverPlayer) {
                    serverPlayer.sendOverlayMessage(Component.translatable(
                            isFollowingOwner() ? "message.smithing_progression.boar_follow" : "message.smithing_progression.boar_roam"
                    ));
                }
            }
            return InteractionResult.SUCCESS;
        }

        InteractionResult result = super.mobInteract(player, hand);
        // Stacks for food, leads and saddles stop here even when the parent did not consume the
        // action, so using them never mounts the boar.
        if (result.consumesAction() || isFood(stack) || stack.is(Items.LEAD) || stack.is(Items.SADDLE)) {
            return result;
        }
        // The owner, or the first player on an ownerless boar, mounts it with a plain click. Its
        // target and path are cleared first so it does not keep charging.
        if (isTame() && (isOwnedBy(player) || getOwnerReference() == null) && !isBaby() && !isVehicle()) {
            if (!level().isClientSide()) {
                if (getOwnerReference() == null) {
                    setOwner(player);
                }
                setTarget(null);
                getNavigation().stop();
                player.startRiding(this);
            }
            return InteractionResult.SUCCESS;
        }
        return result;
    }

    /**
     * Only tame, living boars accept a lead.
     */
    public boolean canBeLeashed() {
        return isTame() && isAlive();
    }

    @Override
    public boolean canUseSlot(EquipmentSlot slot) {
        // Refusing the saddle slot means riding needs no saddle.
        return slot != EquipmentSlot.SADDLE && super.canUseSlot(slot);
    }

    @Override
    public LivingEntity getControllingPassenger() {
        // Only the owning player as the first passenger steers, and only on a tame adult. Any
        // other rider is carried without control.
        return isTame() && !isBaby() && getFirstPassenger() instanceof Player player && isOwnedBy(player)
                ? player
                : null;
    }

    @Override
    protected void tickRidden(Player player, Vec3 input) {
        super.tickRidden(player, input);
        // The boar takes the rider's yaw and half its pitch. Head, body and previous yaw are
        // copied so the model turns without lag.
        setRot(player.getYRot(), player.getXRot() * 0.5F);
        float playerYaw = getYRot();
        yHeadRot = playerYaw;
        yBodyRot = playerYaw;
        yRotO = playerYaw;
        // Jumps are started only on the side that simulates the boar. They are allowed only from
        // the ground, and clearing onGround stops a second jump on the next tick.
        if (isLocalInstanceAuthoritative() && onGround() && player.isJumping()) {
            jumpFromGround();
            setOnGround(false);
        }
    }

    @Override
    protected Vec3 getRiddenInput(Player player, Vec3 input) {
        // Strafing runs at half the input and reverse at a quarter. A backward input of -1 becomes
        // -0.25, and forward input passes through unchanged.
        return new Vec3(player.xxa * 0.5, 0.0, player.zza > 0.0F ? player.zza : player.zza * 0.25);
    }

    @Override
    protected float getRiddenSpeed(Player player) {
        // Ridden speed is fixed and does not follow the movement speed attribute.
        return 0.43F;
    }

    @Override
    public boolean canMate(Animal other) {
        // Both partners must be tame boars.
        return isTame() && other instanceof Boar mate && mate.isTame() && super.canMate(other);
    }

    @Override
    public Boar getBreedOffspring(ServerLevel level, AgeableMob otherParent) {
        // The child is tamed and healed through setTame and starts as a baby in roam mode. It
        // takes this parent's owner if there is one, otherwise the other boar parent's owner,
        // otherwise none.
        Boar child = Boars.TYPE.create(level, EntitySpawnReason.BREEDING);
        if (child != null) {
            child.setTame();
            child.setOwnerReference(getOwnerReference() != null
                    ? getOwnerReference()
                    : otherParent instanceof Boar parent ? parent.getOwnerReference() : null);
            child.setFollowingOwner(false);
            child.setAge(AgeableMob.BABY_START_AGE);
        }
        return child;
    }

    @Override
    public void checkDespawn() {
        // Tame boars skip despawn checks entirely. Wild ones are discarded at once on peaceful and
        // otherwise follow the normal rules.
        if (!isTame()) {
            if (level().getDifficulty() == Difficulty.PEACEFUL) {
                discard();
            } else {
                super.checkDespawn();
            }
        }
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return !isTame();
    }

    @Override
    protected boolean shouldDropLoot(ServerLevel level) {
        // Babies never drop loot.
        return !isBaby() && super.shouldDropLoot(level);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // BoarFollowing stores the masked value, so a wild boar always saves false.
        output.putBoolean("BoarTamed", isTame());
        output.putBoolean("BoarFollowing", isFollowingOwner());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Taming side effects are applied again below for wild and tame boars alike. Tame ones are
        // also kept from despawning.
        if (input.getBooleanOr("BoarTamed", false)) {
            setTame(true, true);
            setPersistenceRequired();
        }
        applyTamingSideEffects();
        // Restores the mode through the setter, which also clears any target, sitting pose and
        // path on load.
        setFollowingOwner(input.getBooleanOr("BoarFollowing", false));
    }

    public static boolean canSpawn(
            EntityType<Boar> type,
            ServerLevelAccessor level,
            EntitySpawnReason reason,
            BlockPos position,
            RandomSource random
    ) {
        // Natural spawns need a non-peaceful world and a position at or above the surface
        // heightmap. A spot at height 64 under a surface at 70 is rejected, which keeps boars out
        // of caves.
        return level.getDifficulty() != Difficulty.PEACEFUL
                && position.getY() >= level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, position.getX(), position.getZ())
                && Mob.checkMobSpawnRules(type, level, reason, position, random);
    }

    @Override
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        // Replaces the inherited check with the difficulty test only. Position rules are left to
        // canSpawn.
        return level.getDifficulty() != Difficulty.PEACEFUL;
    }

    @Override
    public float getWalkTargetValue(BlockPos position, LevelReader level) {
        // Wild boars rate every position the same, giving no preference when wandering or
        // spawning.
        return isTame() ? super.getWalkTargetValue(position, level) : 0.0F;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.HOGLIN_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.HOGLIN_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.HOGLIN_DEATH;
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Hits are refused when combat is disabled. A tame boar also refuses any target that is
        // not a living entity passing wantsToAttack.
        if (!combatEnabled() || (isTame()
                && !(target instanceof LivingEntity living && wantsToAttack(living, getOwner())))) {
            return false;
        }
        // Starts the local countdown and sends event 4 so clients start theirs and play the attack
        // sound.
        attackTicks = 10;
        level.broadcastEntityEvent(this, (byte) 4);
        boolean hit = super.doHurtTarget(level, target);
        // A mob that survives the hit turns on the boar, unless it cannot attack the boar or is
        // allied with it.
        if (hit && target instanceof Mob mob
                && mob.isAlive()
                && mob.canAttack(this)
                && !isAlliedTo(mob)) {
            mob.setTarget(this);
        }
        return hit;
    }

    @Override
    public void handleEntityEvent(byte event) {
        // Event 7 shows hearts after taming or feeding, and event 4 mirrors an attack. Other
        // events go to the parent.
        if (event == 7) {
            for (int i = 0; i < 7; i++) {
                level().addParticle(ParticleTypes.HEART,
                        getRandomX(1.0),
                        getRandomY() + 0.5,
                        getRandomZ(1.0),
                        random.nextGaussian() * 0.02,
                        random.nextGaussian() * 0.02,
                        random.nextGaussian() * 0.02);
            }
        } else if (event == 4) {
            attackTicks = 10;
            playSound(SoundEvents.HOGLIN_ATTACK, 1.0F, 1.0F);
        } else {
            super.handleEntityEvent(event);
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Runs on both server and client, so each side counts the 10-tick swing down to 0 on its
        // own.
        if (attackTicks > 0) {
            attackTicks--;
        }
    }

    public int attackTicks() {
        return attackTicks;
    }
}

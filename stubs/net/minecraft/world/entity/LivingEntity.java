// Stand-in for Minecraft's LivingEntity: an entity with health, attributes, effects, equipment, item use, damage, death and walking.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Imitates Minecraft's LivingEntity on top of Entity: health sits in synched data and is clamped
 * to the max-health attribute, effects live in a map keyed by effect, and equipment sits in an
 * EntityEquipment. Each tick runs equipment-modifier updates, the attribute refresh, item use, the
 * swing timer, aiStep and then the death countdown. Damage in hurtServer goes through item
 * blocking, armor, the resistance effect and absorption before it reaches health.
 */
public abstract class LivingEntity extends Entity {
    private static final TagKey<DamageType> BYPASSES_ARMOR = TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("bypasses_armor"));
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    protected final EntityEquipment equipment = new EntityEquipment();
    private final Map<EquipmentSlot, ItemStack> lastEquipmentItems = new HashMap<>();
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public float xxa;
    public float yya;
    public float zza;
    public int hurtTime;
    public int hurtDuration;
    public int deathTime;
    protected boolean dead;
    protected boolean jumping;
    private int noJumpDelay;
    private float speed;
    protected float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Entity lastHurtMob;
    private int lastHurtMobTimestamp;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    protected Brain<?> brain = new Brain<>();
    private final InterpolationHandler interpolation = new InterpolationHandler(this, 3);
    private float absorptionAmount;
    protected int lastHurtByPlayerMemoryTime;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;
    private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        setHealth(getMaxHealth());
        this.yHeadRot = getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.STEP_HEIGHT).add(Attributes.GRAVITY).add(Attributes.JUMP_STRENGTH);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_HEALTH_ID, 1.0F); }

    // --- attributes and health ---
    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }
    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Math.clamp(health, 0.0F, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (getHealth() > 0.0F) setHealth(getHealth() + amount); }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setZza(float zza) { this.zza = zza; }
    public void setXxa(float xxa) { this.xxa = xxa; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }
    public boolean isJumping() { return jumping; }
    public boolean isBaby() { return false; }
    public boolean hasInfiniteMaterials() { return false; }
    /**
     * Always 1 in this stub; Minecraft's getScale reads the scale attribute.
     */
    public float getScale() { return 1.0F; }
    public float getAgeScale() { return isBaby() ? 0.5F : 1.0F; }
    public Brain<?> getBrain() { return brain; }
    @Override public InterpolationHandler getInterpolation() { return interpolation; }
    /**
     * Always the right arm in this stub; Minecraft's LivingEntity leaves this abstract, and its
     * subclasses decide the arm.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    public float getAbsorptionAmount() { return absorptionAmount; }
    public void setAbsorptionAmount(float amount) { absorptionAmount = Math.max(0.0F, amount); }
    public int getLastHurtByPlayerMemoryTime() { return lastHurtByPlayerMemoryTime; }
    public boolean isFallFlying() { return getSharedFlag(FLAG_FALL_FLYING); }
    protected boolean canGlide() { return !onGround() && !isPassenger() && EquipmentSlot.VALUES.stream().anyMatch(slot -> canGlideUsing(getItemBySlot(slot), slot)); }

    public static boolean canGlideUsing(ItemStack stack, EquipmentSlot slot) {
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return stack.has(DataComponents.GLIDER) && equippable != null && equippable.slot() == slot && !stack.nextDamageWillBreak();
    }

    public void swing(InteractionHand hand) { swing(hand, false); }

    /** Starts the arm swing (unless one is under way); others see it through entity event 0/1 for the hand. */
    public void swing(InteractionHand hand, boolean updateSelf) {
        if (swinging && swingTime < 3 && swingTime >= 0) return;
        swingTime = -1;
        swinging = true;
        swingingArm = hand;
        if (level() instanceof ServerLevel server) server.broadcastEntityEvent(this, (byte) (hand == InteractionHand.MAIN_HAND ? 0 : 1));
    }

    protected void updateSwingTime() {
        if (swinging && ++swingTime >= 6) { swingTime = 0; swinging = false; }
        else if (!swinging) swingTime = 0;
    }

    // --- sleeping ---
    public boolean isSleeping() { return sleepingPos != null; }
    public java.util.Optional<BlockPos> getSleepingPos() { return java.util.Optional.ofNullable(sleepingPos); }

    public void startSleeping(BlockPos pos) {
        if (isPassenger()) stopRiding();
        sleepingPos = pos;
        setPose(Pose.SLEEPING);
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
        setDeltaMovement(Vec3.ZERO);
    }

    public void stopSleeping() {
        sleepingPos = null;
        setPose(Pose.STANDING);
    }
    @Override public float maxUpStep() { return (float) getAttributeValue(Attributes.STEP_HEIGHT); }
    @Override protected double getDefaultGravity() { return getAttributeValue(Attributes.GRAVITY); }
    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }
    @Override public void setYBodyRot(float yBodyRot) { this.yBodyRot = yBodyRot; }
    @Override public boolean isPickable() { return !isRemoved(); }
    /**
     * Minecraft's version also refuses to be pushed while the entity is on a climbable block; this
     * stub leaves that check out.
     */
    @Override public boolean isPushable() { return isAlive() && !isSpectator(); }

    // --- effects ---
    public Collection<MobEffectInstance> getActiveEffects() { return List.copyOf(activeEffects.values()); }
    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    /**
     * Always true in this stub; Minecraft's version turns down some effects for entity types
     * tagged as immune to them.
     */
    public boolean canBeAffected(MobEffectInstance effect) { return true; }
    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        if (!canBeAffected(effect)) return false;
        MobEffectInstance existing = activeEffects.get(effect.getEffect());
        if (existing == null) {
            activeEffects.put(effect.getEffect(), effect);
            onEffectAdded(effect, source);
            return true;
        }
        if (!existing.update(effect)) return false;
        onEffectUpdated(existing, true, source);
        return true;
    }

    protected void onEffectAdded(MobEffectInstance effect, Entity source) {
        if (level().isClientSide()) return;
        effect.getEffect().value().onEffectAdded(this, effect.getAmplifier());
        effect.getEffect().value().addAttributeModifiers(attributes, effect.getAmplifier());
        effect.onEffectStarted(this);
    }

    protected void onEffectUpdated(MobEffectInstance effect, boolean reapply, Entity source) {
        if (reapply && !level().isClientSide()) {
            effect.getEffect().value().removeAttributeModifiers(attributes);
            effect.getEffect().value().addAttributeModifiers(attributes, effect.getAmplifier());
        }
    }

    protected void onEffectsRemoved(Collection<MobEffectInstance> effects) {
        if (!level().isClientSide()) for (MobEffectInstance effect : effects) effect.getEffect().value().removeAttributeModifiers(attributes);
    }

    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) { return activeEffects.remove(effect); }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = removeEffectNoUpdate(effect);
        if (removed == null) return false;
        onEffectsRemoved(List.of(removed));
        return true;
    }

    public boolean removeAllEffects() {
        if (level().isClientSide() || activeEffects.isEmpty()) return false;
        List<MobEffectInstance> removed = List.copyOf(activeEffects.values());
        activeEffects.clear();
        onEffectsRemoved(removed);
        return true;
    }

    protected void tickEffects() {
        if (!(level() instanceof ServerLevel server)) return;
        for (MobEffectInstance effect : List.copyOf(activeEffects.values())) {
            if (activeEffects.get(effect.getEffect()) != effect) continue;
            if (!effect.tickServer(server, this, () -> onEffectUpdated(effect, true, null))) {
                activeEffects.remove(effect.getEffect());
                onEffectsRemoved(List.of(effect));
            }
        }
    }

    // --- equipment and hands ---
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.get(slot); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { onEquipItem(slot, equipment.set(slot, stack), stack); }
    public void onEquipItem(EquipmentSlot slot, ItemStack oldItem, ItemStack newItem) { }

    /** Tells watchers (entity event 47-52, 65, 68 by slot) that the item in the slot broke. */
    public void onEquippedItemBroken(Item item, EquipmentSlot slot) {
        byte event = switch (slot) {
            case MAINHAND -> 47;
            case OFFHAND -> 48;
            case HEAD -> 49;
            case CHEST -> 50;
            case LEGS -> 51;
            case FEET -> 52;
            case BODY -> 65;
            case SADDLE -> 68;
        };
        level().broadcastEntityEvent(this, event);
    }
    public boolean canUseSlot(EquipmentSlot slot) { return true; }

    public boolean isEquippableInSlot(ItemStack stack, EquipmentSlot slot) {
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return equippable == null ? slot == EquipmentSlot.MAINHAND && canUseSlot(slot) : slot == equippable.slot() && canUseSlot(slot);
    }

    /** A dispenser may put the item on this entity if it is worn in an empty slot this entity uses. */
    public boolean canEquipWithDispenser(ItemStack stack) {
        if (!isAlive() || isSpectator()) return false;
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return equippable != null && canUseSlot(equippable.slot()) && getItemBySlot(equippable.slot()).isEmpty();
    }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand.asEquipmentSlot()); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand.asEquipmentSlot(), stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public boolean isHolding(Item item) { return getMainHandItem().is(item) || getOffhandItem().is(item); }

    // --- using items ---
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public InteractionHand getUsedItemHand() { return usedItemHand; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
        usedItemHand = hand;
    }

    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        ItemStack held = getItemInHand(usedItemHand);
        if (ItemStack.isSameItem(held, useItem)) {
            useItem = held;
            updateUsingItem(useItem);
        } else stopUsingItem();
    }

    protected void updateUsingItem(ItemStack stack) {
        stack.onUseTick(level(), this, getUseItemRemainingTicks());
        if (--useItemRemaining == 0 && !level().isClientSide() && !stack.useOnRelease()) completeUsingItem();
    }

    protected void completeUsingItem() {
        if (!isUsingItem()) return;
        InteractionHand hand = usedItemHand;
        ItemStack result = useItem.finishUsingItem(level(), this);
        if (result != useItem) setItemInHand(hand, result);
        stopUsingItem();
    }

    public void releaseUsingItem() {
        if (isUsingItem()) useItem.releaseUsing(level(), this, getUseItemRemainingTicks());
        stopUsingItem();
    }

    public boolean isBlocking() { return getItemBlockingWith() != null; }

    /** The used item once it has been raised for its block delay, if it blocks attacks. */
    public ItemStack getItemBlockingWith() {
        if (!isUsingItem()) return null;
        BlocksAttacks blocks = useItem.get(DataComponents.BLOCKS_ATTACKS);
        return blocks != null && getTicksUsingItem() >= blocks.blockDelaySeconds() * 20.0F ? useItem : null;
    }

    /** How much of the damage the raised blocking item takes, facing the source; the item wears from it. */
    protected float applyItemBlocking(ServerLevel level, DamageSource source, float amount) {
        ItemStack stack = getItemBlockingWith();
        BlocksAttacks blocks = stack == null ? null : stack.get(DataComponents.BLOCKS_ATTACKS);
        if (amount <= 0.0F || blocks == null || blocks.bypassedBy().map(set -> set.contains(source.typeHolder())).orElse(false)) return 0.0F;
        Vec3 from = source.getSourcePosition();
        double angle = 0.0;
        if (from != null) {
            Vec3 to = from.subtract(position()).multiply(1.0, 0.0, 1.0).normalize();
            angle = Math.toDegrees(Math.acos(Math.clamp(Vec3.directionFromRotation(0.0F, getYRot()).dot(to), -1.0, 1.0)));
        }
        float blocked = 0.0F;
        for (BlocksAttacks.DamageReduction reduction : blocks.damageReductions())
            if (angle <= reduction.horizontalBlockingAngle() && reduction.type().map(set -> set.contains(source.typeHolder())).orElse(true))
                blocked += Math.clamp(reduction.base() + reduction.factor() * amount, 0.0F, amount);
        blocked = Math.min(blocked, amount);
        if (blocked <= 0.0F) return 0.0F;
        blocks.hurtBlockingItem(level(), stack, this, usedItemHand, amount);
        level.broadcastEntityEvent(this, (byte) 29);
        return blocked;
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    // --- combat ---
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    public Entity getLastHurtMob() { return lastHurtMob; }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }

    public void setLastHurtMob(Entity entity) {
        lastHurtMob = entity;
        lastHurtMobTimestamp = tickCount;
    }

    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && isAlive() && !isSpectator(); }
    public boolean canAttack(LivingEntity target) { return !(target instanceof Player && level().getDifficulty() == Difficulty.PEACEFUL) && target.canBeSeenAsEnemy(); }
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) { return isInvulnerableToBase(source); }

    /** Whether a straight line from the eyes to the other's eyes is free of blocks. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        if (to.distanceTo(from) > 128.0) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        if (isSleeping()) stopSleeping();
        float blocked = applyItemBlocking(level, source, Math.max(amount, 0.0F));
        amount = Math.max(amount, 0.0F) - blocked;
        boolean fullyBlocked = blocked > 0.0F && amount <= 0.0F;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(level, source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        if (source.getEntity() instanceof Player) lastHurtByPlayerMemoryTime = 100;
        if (!fullyBlocked) {
            level.broadcastEntityEvent(this, (byte) 2);
            Vec3 from = source.getSourcePosition();
            if (from != null && source.getDirectEntity() != null) knockback(0.4, from.x - getX(), from.z - getZ(), source, amount, true);
        }
        if (isDeadOrDying()) die(source);
        else if (!fullyBlocked) playHurtSound(source);
        return !fullyBlocked;
    }

    public void knockback(double strength, double x, double z, DamageSource source, float damage) { knockback(strength, x, z, source, damage, true); }

    /** Pushes away from (x, z) relative to this entity; knockback resistance lessens it when resisted. */
    public void knockback(double strength, double x, double z, DamageSource source, float damage, boolean resisted) {
        if (resisted) strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0 || x * x + z * z < 1.0E-5) return;
        hasImpulse = true;
        hurtMarked = true;
        Vec3 motion = getDeltaMovement(), push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y, motion.z / 2.0 - push.z);
    }

    /** A spear's stab: damage, knockback and dismounting as the weapon asks; true if anything happened. */
    public boolean stabAttack(EquipmentSlot slot, Entity target, float damage, boolean dealsDamage, boolean dealsKnockback, boolean dismounts) {
        if (!(level() instanceof ServerLevel level)) return false;
        DamageSource source = this instanceof Player player ? damageSources().playerAttack(player) : damageSources().mobAttack(this);
        boolean hurt = dealsDamage && target.hurtServer(level, source, damage);
        if (dealsKnockback && target instanceof LivingEntity living) living.knockback(0.4, getX() - target.getX(), getZ() - target.getZ(), source, damage);
        if (dismounts && target.isPassenger()) target.stopRiding();
        if (hurt) setLastHurtMob(target);
        return hurt || dealsKnockback || dismounts;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source)) return;
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        float left = Math.max(amount - getAbsorptionAmount(), 0.0F);
        setAbsorptionAmount(getAbsorptionAmount() - (amount - left));
        if (left != 0.0F) setHealth(getHealth() - left);
    }

    /**
     * Unlike Minecraft, this stub does not wear down the armor items and leaves out enchantments
     * that change how well armor works.
     */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.is(BYPASSES_ARMOR)) return amount;
        float armor = getArmorValue(), toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float effective = Math.clamp(armor - amount / (2.0F + toughness / 4.0F), armor * 0.2F, 20.0F);
        return amount * (1.0F - effective / 25.0F);
    }

    /**
     * Minecraft also returns the amount unchanged for sources that bypass effects or resistance,
     * and applies protection enchantments after the resistance effect; this stub does only the
     * resistance step.
     */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance == null || amount <= 0.0F) return Math.max(amount, 0.0F);
        return Math.max(amount * (25 - (resistance.getAmplifier() + 1) * 5) / 25.0F, 0.0F);
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        if (source.getEntity() != null) source.getEntity().awardKillScore(this, source);
        if (level() instanceof ServerLevel server) {
            dropAllDeathLoot(server, source);
            server.broadcastEntityEvent(this, (byte) 3);
        }
        setPose(Pose.DYING);
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        if (shouldDropLoot(level)) dropCustomDeathLoot(level, source, lastHurtByPlayerMemoryTime > 0);
        dropEquipment(level);
        dropExperience(level, source.getEntity());
    }

    /** Experience drops only for a kill a player took part in. */
    protected void dropExperience(ServerLevel level, Entity killer) {
        if (lastHurtByPlayerMemoryTime > 0) ExperienceOrb.award(level, position(), getExperienceReward(level, killer));
    }

    /**
     * The killer is ignored here; in Minecraft, enchantments on the killer's gear can change the
     * reward.
     */
    public final int getExperienceReward(ServerLevel level, Entity killer) { return getBaseExperienceReward(level); }
    protected int getBaseExperienceReward(ServerLevel level) { return 0; }

    protected boolean shouldDropLoot(ServerLevel level) { return !isBaby(); }
    /** Drops the items of the loaded loot table of this key. */
    public void dropFromLootTable(ServerLevel level, DamageSource source, boolean playerKill, ResourceKey<LootTable> key) {
        LootTable table = BuiltInRegistries.dataRegistry(Registries.LOOT_TABLE).getValue(key);
        if (table != null) table.getRandomItems(playerKill, getRandom(), stack -> spawnAtLocation(level, stack));
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) { }
    protected void dropEquipment(ServerLevel level) { }

    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) {
            level().broadcastEntityEvent(this, (byte) 60);
            remove(RemovalReason.KILLED);
        }
    }

    protected void playHurtSound(DamageSource source) { SoundEvent sound = getHurtSound(source); if (sound != null) playSound(sound, 1.0F, 1.0F); }
    protected SoundEvent getHurtSound(DamageSource source) { return null; }
    protected SoundEvent getDeathSound() { return null; }

    // --- ticking and movement ---
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) detectEquipmentUpdates();
        refreshDirtyAttributes();
        updatingUsingItem();
        updateSwingTime();
        aiStep();
        if (isDeadOrDying()) tickDeath();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayerMemoryTime > 0) lastHurtByPlayerMemoryTime--;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (lastHurtMob != null && !lastHurtMob.isAlive()) lastHurtMob = null;
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        tickEffects();
    }

    /** A slot whose item changed swaps the old item's attribute modifiers for the new one's. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack old = lastEquipmentItems.getOrDefault(slot, ItemStack.EMPTY), current = getItemBySlot(slot);
            if (ItemStack.matches(old, current)) continue;
            old.forEachModifier(slot, (attribute, modifier) -> { AttributeInstance instance = getAttribute(attribute); if (instance != null) instance.removeModifier(modifier); });
            current.forEachModifier(slot, (attribute, modifier) -> { AttributeInstance instance = getAttribute(attribute); if (instance != null) instance.addOrUpdateTransientModifier(modifier); });
            lastEquipmentItems.put(slot, current.copy());
        }
    }

    private void refreshDirtyAttributes() {
        for (AttributeInstance instance : List.copyOf(attributes.getAttributesToUpdate())) onAttributeUpdated(instance.getAttribute());
        attributes.getAttributesToUpdate().clear();
    }

    /** A lowered max health takes the health down with it. */
    protected void onAttributeUpdated(Holder<Attribute> attribute) {
        if (attribute == Attributes.MAX_HEALTH && getHealth() > getMaxHealth()) setHealth(getMaxHealth());
    }

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (interpolation.hasActiveInterpolation()) interpolation.interpolate();
        if (isFallFlying() && !canGlide()) setSharedFlag(FLAG_FALL_FLYING, false);
        if (isDeadOrDying()) { jumping = false; xxa = 0.0F; zza = 0.0F; }
        else if (isEffectiveAi()) serverAiStep();
        if (jumping && (isInWater() || isInLava())) addDeltaMovement(new Vec3(0.0, 0.04, 0.0));
        else if (jumping && onGround() && noJumpDelay == 0) { jumpFromGround(); noJumpDelay = 10; }
        if (isControlledByLocalInstance()) {
            LivingEntity rider = getControllingPassenger();
            if (rider instanceof Player player && isAlive()) travelRidden(player, new Vec3(xxa, yya, zza));
            else travel(new Vec3(xxa, yya, zza));
        }
        if (!level().isClientSide()) pushEntities();
    }

    protected void pushEntities() {
        for (Entity entity : level().getEntities(this, getBoundingBox(), e -> e.isPushable() && !e.isSpectator())) doPush(entity);
    }

    protected void doPush(Entity entity) { entity.push(this);
    }

    protected void serverAiStep() { }

    protected void travelRidden(Player player, Vec3 input) {
        tickRidden(player, input);
        setSpeed(getRiddenSpeed(player));
        travel(getRiddenInput(player, input));
    }

    protected void tickRidden(Player player, Vec3 input) { }
    protected Vec3 getRiddenInput(Player player, Vec3 input) { return input; }
    protected float getRiddenSpeed(Player player) { return getSpeed(); }

    /** Walks by the input at the entity's speed, with gravity and ground/air drag (block friction 0.6). */
    public void travel(Vec3 input) {
        boolean grounded = onGround();
        moveRelative(grounded ? getSpeed() * 0.21600002F / (0.546F * 0.546F * 0.546F) : 0.02F, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        float drag = grounded ? 0.546F : 0.91F;
        setDeltaMovement(motion.x * drag, (motion.y - getGravity()) * 0.98, motion.z * drag);
    }

    /**
     * Minecraft multiplies in the jump factor of the block below and adds the jump boost effect;
     * this stub returns the bare attribute value.
     */
    protected float getJumpPower() { return (float) getAttributeValue(Attributes.JUMP_STRENGTH); }

    public void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x, Math.max(getJumpPower(), motion.y), motion.z);
        if (isSprinting()) {
            double yaw = Math.toRadians(getYRot());
            addDeltaMovement(new Vec3(-Math.sin(yaw) * 0.2, 0.0, Math.cos(yaw) * 0.2));
        }
        hasImpulse = true;
    }

    // --- saving ---
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        ValueOutput.ValueOutputList saved = output.childrenList("attributes");
        for (Holder<Attribute> attribute : BuiltInRegistries.ATTRIBUTE.listElements().toList()) {
            AttributeInstance instance = getAttribute(attribute);
            if (instance == null) continue;
            ValueOutput entry = saved.addChild();
            entry.putString("id", attribute.getRegisteredName());
            entry.putDouble("base", instance.getBaseValue());
        }
        output.putFloat("Health", getHealth());
        output.putFloat("AbsorptionAmount", getAbsorptionAmount());
        output.putInt("HurtTime", hurtTime);
        output.putInt("DeathTime", deathTime);
        if (!activeEffects.isEmpty()) {
            ValueOutput.ValueOutputList effects = output.childrenList("active_effects");
            for (MobEffectInstance effect : activeEffects.values()) {
                ValueOutput entry = effects.addChild();
                entry.putString("id", effect.getEffect().getRegisteredName());
                entry.putByte("amplifier", (byte) effect.getAmplifier());
                entry.putInt("duration", effect.getDuration());
                entry.putBoolean("ambient", effect.isAmbient());
                entry.putBoolean("show_particles", effect.isVisible());
                entry.putBoolean("show_icon", effect.showIcon());
            }
        }
        if (!equipment.isEmpty()) {
            ValueOutput worn = output.child("equipment");
            equipment.items().forEach((slot, stack) -> { if (!stack.isEmpty()) worn.store(slot.getSerializedName(), ItemStack.CODEC, stack); });
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        for (ValueInput entry : input.childrenListOrEmpty("attributes")) {
            var attribute = BuiltInRegistries.ATTRIBUTE.get(Identifier.parse(entry.getStringOr("id", "")));
            AttributeInstance instance = attribute.isPresent() ? getAttribute(attribute.get()) : null;
            if (instance != null) instance.setBaseValue(entry.getDoubleOr("base", instance.getBaseValue()));
        }
        setHealth(input.getFloatOr("Health", getMaxHealth()));
        setAbsorptionAmount(input.getFloatOr("AbsorptionAmount", 0.0F));
        hurtTime = input.getIntOr("HurtTime", 0);
        deathTime = input.getIntOr("DeathTime", 0);
        for (ValueInput entry : input.childrenListOrEmpty("active_effects"))
            BuiltInRegistries.MOB_EFFECT.get(Identifier.parse(entry.getStringOr("id", ""))).ifPresent(effect -> activeEffects.put(effect, new MobEffectInstance(effect, entry.getIntOr("duration", 0),
                    Byte.toUnsignedInt(entry.getByteOr("amplifier", (byte) 0)), entry.getBooleanOr("ambient", false), entry.getBooleanOr("show_particles", true), entry.getBooleanOr("show_icon", true))));
        ValueInput worn = input.childOrEmpty("equipment");
        for (EquipmentSlot slot : EquipmentSlot.values()) equipment.set(slot, worn.read(slot.getSerializedName(), ItemStack.CODEC).orElse(ItemStack.EMPTY));
    }
}

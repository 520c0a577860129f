// Stand-in for Minecraft's Entity: an object in a level with id, UUID, position, motion, box, synced data, tags, riding and removal.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Keeps the game's base entity API in simplified form: blocks are the only colliders, fluid checks
 * look at a single block, and saving leaves out several keys that the game writes.
 */
public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    protected static final int FLAG_ONFIRE = 0;
    protected static final int FLAG_SHIFT_KEY_DOWN = 1;
    protected static final int FLAG_SPRINTING = 3;
    protected static final int FLAG_SWIMMING = 4;
    protected static final int FLAG_INVISIBLE = 5;
    protected static final int FLAG_GLOWING = 6;
    protected static final int FLAG_FALL_FLYING = 7;
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Optional<Component>> DATA_CUSTOM_NAME = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.OPTIONAL_COMPONENT);
    private static final EntityDataAccessor<Boolean> DATA_CUSTOM_NAME_VISIBLE = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_SILENT = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    protected static final EntityDataAccessor<Pose> DATA_POSE = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.POSE);

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected String stringUUID;
    private Level level;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private final Set<String> tags = new LinkedHashSet<>();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private EntityDimensions dimensions;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean noPhysics;
    public boolean hasImpulse;
    public boolean hurtMarked;
    private boolean hasGlowingTag;
    public double fallDistance;
    public float moveDist;
    private float nextStep = 1.0F;
    public int tickCount;
    public int invulnerableTime;
    private int remainingFireTicks;
    private boolean invulnerable;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        setUUID(new UUID(random.nextLong(), random.nextLong()));
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        builder.define(DATA_SHARED_FLAGS_ID, (byte) 0).define(DATA_CUSTOM_NAME, Optional.empty()).define(DATA_CUSTOM_NAME_VISIBLE, false)
                .define(DATA_SILENT, false).define(DATA_NO_GRAVITY, false).define(DATA_POSE, Pose.STANDING);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(ValueInput input);
    protected abstract void addAdditionalSaveData(ValueOutput output);

    /**
     * Does nothing here, whereas the game's entity refreshes its dimensions when the pose changes,
     * so setPose leaves the box at its old size until refreshDimensions is called.
     */
    @Override public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) { }

    public SynchedEntityData getEntityData() { return entityData; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    protected void setLevel(Level level) { this.level = level; }
    public DamageSources damageSources() { return level().damageSources(); }
    public RandomSource getRandom() { return random; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public String getStringUUID() { return stringUUID; }
    public void setUUID(UUID uuid) { this.uuid = uuid; this.stringUUID = uuid.toString(); }

    // --- position, rotation, box ---
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return blockPosition; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getY(double fraction) { return position.y + getBbHeight() * fraction; }
    public double getRandomX(double spread) { return getX() + getBbWidth() * (2.0 * random.nextDouble() - 1.0) * spread; }
    public double getRandomY() { return getY(random.nextDouble()); }
    public double getRandomZ(double spread) { return getZ() + getBbWidth() * (2.0 * random.nextDouble() - 1.0) * spread; }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    /**
     * Moves riders along at once, whereas the game's setPos leaves passengers alone and places
     * them during their own ride tick.
     */
    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
        bb = makeBoundingBox();
        for (Entity passenger : passengers) positionRider(passenger);
    }

    /** Places the entity and its rotation without interpolation (the game's snapTo, formerly moveTo). */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        xo = x; yo = y; zo = z; yRotO = yRot; xRotO = xRot;
    }

    public void snapTo(Vec3 pos, float yRot, float xRot) { snapTo(pos.x, pos.y, pos.z, yRot, xRot); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = Math.clamp(xRot % 360.0F, -90.0F, 90.0F); }
    protected void setRot(float yRot, float xRot) { setYRot(yRot % 360.0F); setXRot(xRot % 360.0F); }
    public float getYHeadRot() { return 0.0F; }
    public void setYHeadRot(float yHeadRot) { }
    public void setYBodyRot(float yBodyRot) { }
    public float getVisualRotationYInDegrees() { return getYRot(); }
    public Direction getDirection() { return Direction.fromYRot(getYRot()); }
    public AABB getBoundingBox() { return bb; }
    public void setBoundingBox(AABB bb) { this.bb = bb; }
    protected AABB makeBoundingBox() { return dimensions.makeBoundingBox(position); }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }

    public void refreshDimensions() {
        dimensions = getDimensions(getPose());
        bb = makeBoundingBox();
    }

    public float getEyeHeight() { return dimensions.eyeHeight(); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    /**
     * Ignores partialTick and returns the current eye position, where the game interpolates
     * between the previous and current positions; getViewVector likewise ignores it.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }
    public Vec3 getLookAngle() { return getViewVector(1.0F); }
    public Vec3 getViewVector(float partialTick) { return Vec3.directionFromRotation(getXRot(), getYRot()); }
    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    public boolean closerThan(Entity other, double distance) { return distanceToSqr(other) < distance * distance; }

    // --- motion ---
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void addDeltaMovement(Vec3 motion) { setDeltaMovement(deltaMovement.add(motion)); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return entityData.get(DATA_NO_GRAVITY); }
    public void setNoGravity(boolean noGravity) { entityData.set(DATA_NO_GRAVITY, noGravity); }
    protected double getDefaultGravity() { return 0.0; }
    public double getGravity() { return isNoGravity() ? 0.0 : getDefaultGravity(); }
    public float maxUpStep() { return 0.0F; }

    /** Adds input, turned by the entity's yaw and scaled to the given speed, to the motion. */
    public void moveRelative(float speed, Vec3 input) {
        double length = input.lengthSqr();
        if (length < 1.0E-7) return;
        Vec3 v = (length > 1.0 ? input.normalize() : input).scale(speed);
        double sin = Math.sin(Math.toRadians(getYRot())), cos = Math.cos(Math.toRadians(getYRot()));
        setDeltaMovement(deltaMovement.add(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
    }

    /** Moves by the given amount as far as the level's blocks allow, stepping up low ledges. */
    public void move(MoverType moverType, Vec3 movement) {
        // moverType is ignored, and only block shapes stop the move. The game also collides with
        // the world border and solid entities, handles piston pushes, and plays step sounds
        // besides these game events.
        if (noPhysics) { setPos(position.add(movement)); return; }
        Vec3 actual = collideBoundingBox(this, movement, getBoundingBox(), level, List.of());
        boolean blockedX = actual.x != movement.x, blockedZ = actual.z != movement.z;
        if ((blockedX || blockedZ) && (onGround || movement.y < 0 && actual.y != movement.y) && maxUpStep() > 0.0F) {
            Vec3 up = collideBoundingBox(this, new Vec3(0.0, maxUpStep(), 0.0), getBoundingBox(), level, List.of());
            AABB raised = getBoundingBox().move(up);
            Vec3 across = collideBoundingBox(this, new Vec3(movement.x, 0.0, movement.z), raised, level, List.of());
            Vec3 down = collideBoundingBox(this, new Vec3(0.0, -up.y + Math.min(0.0, movement.y), 0.0), raised.move(across), level, List.of());
            Vec3 stepped = up.add(across).add(down);
            if (stepped.horizontalDistanceSqr() > actual.horizontalDistanceSqr()) actual = stepped;
        }
        setPos(position.add(actual));
        horizontalCollision = actual.x != movement.x || actual.z != movement.z;
        verticalCollision = actual.y != movement.y;
        setOnGround(verticalCollision && movement.y < 0.0);
        BlockPos below = BlockPos.containing(position.x, position.y - 0.2, position.z);
        checkFallDamage(actual.y, onGround, level.getBlockState(below), below);
        if (!level.isClientSide() && !isPassenger()) {
            moveDist += (float) actual.horizontalDistance() * 0.6F;
            if (moveDist > nextStep && (onGround || isInWater())) {
                nextStep = moveDist + 1.0F;
                gameEvent(isInWater() ? GameEvent.SWIM : GameEvent.STEP);
            }
        }
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(actual.x != movement.x ? 0.0 : motion.x, verticalCollision ? 0.0 : motion.y, actual.z != movement.z ? 0.0 : motion.z);
    }

    /** Landing ends the fall with a hit-ground game event; falling adds up the distance. */
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            // No fall damage is dealt here; in the game the block landed on handles the fall,
            // which by default damages the entity.
            if (fallDistance > 0.0 && !level.isClientSide()) level.gameEvent(GameEvent.HIT_GROUND, position, GameEvent.Context.of(this, state));
            fallDistance = 0.0;
        } else if (y < 0.0) fallDistance -= y;
    }

    public void gameEvent(Holder<GameEvent> event) { level.gameEvent(this, event, position); }

    /** The part of a move that the level's block collisions allow, taken one axis at a time (y, x, z). */
    public static Vec3 collideBoundingBox(Entity entity, Vec3 movement, AABB box, Level level, List<VoxelShape> shapes) {
        double y = collideAxis(entity, box, level, 0.0, movement.y, 0.0);
        box = box.move(0.0, y, 0.0);
        // X is always resolved before Z, and the shapes argument is ignored; the game resolves the
        // larger horizontal move first.
        double x = collideAxis(entity, box, level, movement.x, 0.0, 0.0);
        box = box.move(x, 0.0, 0.0);
        double z = collideAxis(entity, box, level, 0.0, 0.0, movement.z);
        return new Vec3(x, y, z);
    }

    private static double collideAxis(Entity entity, AABB box, Level level, double dx, double dy, double dz) {
        double wanted = dx + dy + dz;
        if (wanted == 0.0 || level.noCollision(entity, box.move(dx, dy, dz))) return wanted;
        double free = 0.0, blocked = 1.0;
        // The contact point comes from 12 halvings, so a blocked move can stop short of the
        // surface by up to wanted/4096 (about 0.00006 for a 0.25 move), while the game computes
        // the exact distance to each shape.
        for (int i = 0; i < 12; i++) {
            double mid = (free + blocked) / 2.0;
            if (level.noCollision(entity, box.move(dx * mid, dy * mid, dz * mid))) free = mid;
            else blocked = mid;
        }
        return wanted * free;
    }

    // --- ticking ---
    public void tick() { baseTick(); }

    /** A passenger's tick: it keeps no motion of its own and stays on its vehicle. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }

    public void baseTick() {
        tickCount++;
        xo = getX(); yo = getY(); zo = getZ();
        yRotO = getYRot(); xRotO = getXRot();
        if (invulnerableTime > 0) invulnerableTime--;
        // Fire keeps burning in water and hurts every 20 ticks even in lava. In the game, water
        // puts the fire out and the hit is skipped while in lava.
        if (remainingFireTicks > 0) {
            if (fireImmune()) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            else {
                if (remainingFireTicks % 20 == 0 && level instanceof ServerLevel server) hurtServer(server, damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (getY() < level.getMinY() - 64) onBelowWorld();
    }

    protected void onBelowWorld() { discard(); }
    public void checkDespawn() { }
    public boolean isEffectiveAi() { return !level().isClientSide(); }

    public boolean isLocalInstanceAuthoritative() {
        return getControllingPassenger() instanceof Player player ? player.isLocalPlayer() : isEffectiveAi();
    }

    public boolean isControlledByLocalInstance() { return isLocalInstanceAuthoritative(); }

    // --- flags and state ---
    protected boolean getSharedFlag(int flag) { return (entityData.get(DATA_SHARED_FLAGS_ID) & 1 << flag) != 0; }

    protected void setSharedFlag(int flag, boolean value) {
        byte flags = entityData.get(DATA_SHARED_FLAGS_ID);
        entityData.set(DATA_SHARED_FLAGS_ID, (byte) (value ? flags | 1 << flag : flags & ~(1 << flag)));
    }

    public boolean isShiftKeyDown() { return getSharedFlag(FLAG_SHIFT_KEY_DOWN); }
    public void setShiftKeyDown(boolean down) { setSharedFlag(FLAG_SHIFT_KEY_DOWN, down); }
    public boolean isCrouching() { return getPose() == Pose.CROUCHING; }
    public boolean isSprinting() { return getSharedFlag(FLAG_SPRINTING); }
    public void setSprinting(boolean sprinting) { setSharedFlag(FLAG_SPRINTING, sprinting); }
    public boolean isSwimming() { return getSharedFlag(FLAG_SWIMMING); }
    public void setSwimming(boolean swimming) { setSharedFlag(FLAG_SWIMMING, swimming); }
    public boolean isInvisible() { return getSharedFlag(FLAG_INVISIBLE); }
    public void setInvisible(boolean invisible) { setSharedFlag(FLAG_INVISIBLE, invisible); }
    public Pose getPose() { return entityData.get(DATA_POSE); }
    public void setPose(Pose pose) { entityData.set(DATA_POSE, pose); }
    public boolean hasPose(Pose pose) { return getPose() == pose; }
    public boolean isSilent() { return entityData.get(DATA_SILENT); }
    public void setSilent(boolean silent) { entityData.set(DATA_SILENT, silent); }
    public boolean isSpectator() { return false; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean fireImmune() { return type.fireImmune(); }
    /**
     * FLAG_ONFIRE is never set here, so a client never sees fire; the game syncs that flag each
     * tick, and a client reads it.
     */
    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, Math.round(seconds * 20.0F)); }
    public void clearFire() { remainingFireTicks = 0; }
    /**
     * Tests only the fluid at the block position, whereas the game checks fluid across the whole
     * box against the fluid's height.
     */
    public boolean isInWater() { return level.getFluidState(blockPosition()).is(FluidTags.WATER); }
    public boolean isInLava() { return level.getFluidState(blockPosition()).is(FluidTags.LAVA); }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isPickable() { return false; }
    public boolean isPushable() { return false; }
    public boolean canBeCollidedWith(Entity entity) { return false; }
    public boolean canCollideWith(Entity entity) { return entity.canBeCollidedWith(this) && !isPassengerOfSameVehicle(entity); }
    public boolean isPassengerOfSameVehicle(Entity entity) { return vehicle != null && vehicle == entity.vehicle; }
    public boolean hasGlowingTag() { return hasGlowingTag; }
    public void setGlowingTag(boolean glowing) { hasGlowingTag = glowing; setSharedFlag(FLAG_GLOWING, glowing); }
    public boolean isCurrentlyGlowing() { return getSharedFlag(FLAG_GLOWING); }
    /** Outline colour; the stand-in has no scoreboard teams, so every entity has the no-team white. */
    public int getTeamColor() { return 0xFFFFFF; }
    public InterpolationHandler getInterpolation() { return null; }

    /** Two overlapping entities shove each other apart. */
    public void push(Entity entity) {
        if (isPassengerOfSameVehicle(entity) || entity.noPhysics || noPhysics) return;
        double dx = entity.getX() - getX(), dz = entity.getZ() - getZ(), d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        double f = Math.min(1.0, 1.0 / Math.sqrt(d)) / d * 0.05;
        if (!isVehicle() && isPushable()) push(-dx * f, 0.0, -dz * f);
        if (!entity.isVehicle() && entity.isPushable()) entity.push(dx * f, 0.0, dz * f);
    }

    public void push(double x, double y, double z) { setDeltaMovement(deltaMovement.add(x, y, z)); hasImpulse = true; }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) { return spawnAtLocation(level, stack, 0.0F); }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }
    public boolean isAttackable() { return true; }

    // --- names and tags ---
    public Component getCustomName() { return entityData.get(DATA_CUSTOM_NAME).orElse(null); }
    public void setCustomName(Component name) { entityData.set(DATA_CUSTOM_NAME, Optional.ofNullable(name)); }
    public boolean hasCustomName() { return entityData.get(DATA_CUSTOM_NAME).isPresent(); }
    public boolean isCustomNameVisible() { return entityData.get(DATA_CUSTOM_NAME_VISIBLE); }
    public void setCustomNameVisible(boolean visible) { entityData.set(DATA_CUSTOM_NAME_VISIBLE, visible); }
    public Component getName() { Component name = getCustomName(); return name != null ? name : getTypeName(); }
    protected Component getTypeName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    public Set<String> entityTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }

    /** Sets a data component on the entity (spawn egg / command data); types the entity does not take are ignored. */
    public final <T> void setComponent(DataComponentType<T> type, T value) { applyImplicitComponent(type, value); }
    protected <T> boolean applyImplicitComponent(DataComponentType<T> type, T value) { return false; }

    // --- interaction and damage ---
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    /**
     * The game also lets creative players and every damage type tagged to bypass invulnerability
     * through, and it spares fall-immune entity types from fall damage.
     */
    public boolean isInvulnerableToBase(DamageSource source) { return isRemoved() || invulnerable && !source.is(DamageTypes.GENERIC_KILL) || source.is(DamageTypeTags.IS_FIRE) && fireImmune(); }
    public void handleEntityEvent(byte event) { }
    public void playerTouch(Player player) { }
    public boolean isAlliedTo(Entity other) { return considersEntityAsAlly(other) || other.considersEntityAsAlly(this); }
    protected boolean considersEntityAsAlly(Entity other) { return false; }
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
    public void playSound(SoundEvent sound) { playSound(sound, 1.0F, 1.0F); }
    public void playSound(SoundEvent sound, float volume, float pitch) { if (!isSilent()) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch); }

    /** Ray-casts the level's blocks along the view from the eyes. */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = getEyePosition(partialTick);
        Vec3 to = from.add(getViewVector(partialTick).scale(distance));
        return level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    // --- riding ---
    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false); }

    public boolean startRiding(Entity vehicle, boolean force) {
        // There is no check against riding an entity in one's own passenger chain, which the game
        // refuses.
        if (vehicle == this.vehicle || vehicle == this || !force && !vehicle.canAddPassenger(this)) return false;
        if (isPassenger()) stopRiding();
        setPose(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }

    public void stopRiding() {
        if (vehicle == null) return;
        Entity old = vehicle;
        vehicle = null;
        old.passengers.remove(this);
    }

    public void ejectPassengers() { for (Entity passenger : List.copyOf(passengers)) passenger.stopRiding(); }
    protected void positionRider(Entity passenger) { passenger.setPos(getX(), getY() + getBbHeight(), getZ()); }
    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.getFirst(); }
    public boolean hasPassenger(Entity entity) { return passengers.contains(entity); }
    public LivingEntity getControllingPassenger() { return null; }

    // --- teleporting, removal ---
    /** Same-level teleport (other levels are the server player's business). */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean setCamera) {
        // Relatives and setCamera are ignored, so coordinates are always absolute. Another level
        // gives false, whereas the game moves the entity across.
        if (level != this.level) return false;
        stopRiding();
        snapTo(x, y, z, yRot, xRot);
        setDeltaMovement(Vec3.ZERO);
        return true;
    }

    public void teleportTo(double x, double y, double z) { snapTo(x, y, z, getYRot(), getXRot()); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }
    /** This entity killed {@code victim}. */
    public void awardKillScore(Entity victim, DamageSource source) { }

    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        ejectPassengers();
        // The game dismounts the entity itself only for reasons that destroy it, so an unloaded
        // rider keeps its vehicle; here it always dismounts.
        stopRiding();
    }

    // --- saving ---
    public boolean save(ValueOutput output) {
        if (isRemoved() && !removalReason.shouldSave() || isPassenger()) return false;
        output.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(output);
        return true;
    }

    public void saveWithoutId(ValueOutput output) {
        ValueOutput.TypedOutputList<Double> pos = output.list("Pos", Codec.DOUBLE);
        pos.add(getX()); pos.add(getY()); pos.add(getZ());
        ValueOutput.TypedOutputList<Double> motion = output.list("Motion", Codec.DOUBLE);
        motion.add(deltaMovement.x); motion.add(deltaMovement.y); motion.add(deltaMovement.z);
        ValueOutput.TypedOutputList<Float> rotation = output.list("Rotation", Codec.FLOAT);
        rotation.add(getYRot()); rotation.add(getXRot());
        output.putDouble("fall_distance", fallDistance);
        output.putInt("Fire", remainingFireTicks);
        output.putBoolean("OnGround", onGround);
        output.putBoolean("Invulnerable", invulnerable);
        // The UUID is written as a string, whereas the game writes it as four ints.
        output.putString("UUID", stringUUID);
        Component name = getCustomName();
        // Only the plain text is kept, so load brings back a literal name without styling; the
        // game stores the full text component.
        if (name != null) output.putString("CustomName", name.getString());
        if (isCustomNameVisible()) output.putBoolean("CustomNameVisible", true);
        if (isSilent()) output.putBoolean("Silent", true);
        if (isNoGravity()) output.putBoolean("NoGravity", true);
        if (hasGlowingTag) output.putBoolean("Glowing", true);
        if (!tags.isEmpty()) tags.forEach(output.list("Tags", Codec.STRING)::add);
        // Riders are not written, whereas the game nests them under Passengers and also stores
        // keys such as Air and TicksFrozen.
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        List<Double> pos = input.listOrEmpty("Pos", Codec.DOUBLE).stream().toList();
        List<Double> motion = input.listOrEmpty("Motion", Codec.DOUBLE).stream().toList();
        List<Float> rotation = input.listOrEmpty("Rotation", Codec.FLOAT).stream().toList();
        if (pos.size() == 3) snapTo(pos.get(0), pos.get(1), pos.get(2), rotation.size() == 2 ? rotation.get(0) : 0.0F, rotation.size() == 2 ? rotation.get(1) : 0.0F);
        // Motion is taken as stored, whereas the game zeroes any component whose size is above 10
        // and rejects a non-finite position.
        if (motion.size() == 3) setDeltaMovement(motion.get(0), motion.get(1), motion.get(2));
        fallDistance = input.getDoubleOr("fall_distance", 0.0);
        remainingFireTicks = input.getIntOr("Fire", 0);
        onGround = input.getBooleanOr("OnGround", false);
        invulnerable = input.getBooleanOr("Invulnerable", false);
        input.getString("UUID").ifPresent(s -> setUUID(UUID.fromString(s)));
        input.getString("CustomName").ifPresent(s -> setCustomName(Component.literal(s)));
        setCustomNameVisible(input.getBooleanOr("CustomNameVisible", false));
        setSilent(input.getBooleanOr("Silent", false));
        setNoGravity(input.getBooleanOr("NoGravity", false));
        setGlowingTag(input.getBooleanOr("Glowing", false));
        tags.clear();
        input.listOrEmpty("Tags", Codec.STRING).forEach(tags::add);
        readAdditionalSaveData(input);
    }

    @Override public String toString() { return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]"; }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }
}

// Stand-in for Minecraft's Player: a living entity with a game profile, inventory, abilities, food, cooldowns, menus and experience.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import com.mojang.datafixers.util.Either;

import net.minecraft.util.Unit;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Much of the game's player behaviour is reduced to its simplest form here. Sleeping always
 * succeeds, attacks deal only scaled base damage, and saving covers only the selected slot, score
 * and experience.
 */
public abstract class Player extends Avatar {
    private static final EntityDataAccessor<Float> DATA_PLAYER_ABSORPTION_ID = SynchedEntityData.defineId(Player.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_SCORE_ID = SynchedEntityData.defineId(Player.class, EntityDataSerializers.INT);
    private final GameProfile gameProfile;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = createItemCooldowns();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    protected int attackStrengthTicker;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        setUUID(gameProfile.id());
        this.gameProfile = gameProfile;
        this.inventory = new Inventory(this, equipment);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.ATTACK_SPEED)
                .add(Attributes.BLOCK_INTERACTION_RANGE).add(Attributes.ENTITY_INTERACTION_RANGE);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_PLAYER_ABSORPTION_ID, 0.0F).define(DATA_SCORE_ID, 0);
    }

    protected ItemCooldowns createItemCooldowns() { return new ItemCooldowns(); }
    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    @Override public Component getName() { return Component.literal(gameProfile.name()); }
    public abstract boolean isCreative();
    @Override public abstract boolean isSpectator();
    public boolean isLocalPlayer() { return false; }
    /** A player's movement is simulated by its own client, never by the server. */
    @Override public boolean isLocalInstanceAuthoritative() { return isLocalPlayer(); }
    @Override public boolean hasInfiniteMaterials() { return abilities.instabuild; }
    public float getAbsorptionAmount() { return entityData.get(DATA_PLAYER_ABSORPTION_ID); }
    public void setAbsorptionAmount(float amount) { entityData.set(DATA_PLAYER_ABSORPTION_ID, Math.max(0.0F, amount)); }
    public int getScore() { return entityData.get(DATA_SCORE_ID); }
    public void setScore(int score) { entityData.set(DATA_SCORE_ID, score); }
    public double blockInteractionRange() { return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE); }
    public double entityInteractionRange() { return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE); }
    public boolean canHarmPlayer(Player other) { return true; }
    /**
     * The game's version also honours the game rules that switch off drowning, fall, fire and
     * freeze damage. This stub ignores them.
     */
    @Override public boolean isInvulnerableTo(ServerLevel level, DamageSource source) { return super.isInvulnerableTo(level, source) || abilities.invulnerable && !source.is(DamageTypes.GENERIC_KILL); }
    @Override public boolean canBeSeenAsEnemy() { return !abilities.invulnerable && super.canBeSeenAsEnemy(); }
    public boolean hasCorrectToolForDrops(BlockState state) { return !state.requiresCorrectToolForDrops() || inventory.getSelectedItem().isCorrectToolForDrops(state); }

    /** Mining speed of the held item on the block; five times slower off the ground. */
    public float getDestroySpeed(BlockState state) {
        // Unlike the game, no mining effects, break-speed attributes or underwater penalty apply;
        // only the off-ground division is kept.
        float speed = inventory.getSelectedItem().getDestroySpeed(state);
        return onGround() ? speed : speed / 5.0F;
    }

    /** The ammunition the weapon would use: held first, then the inventory; a player with infinite materials gets an arrow. */
    public ItemStack getProjectile(ItemStack weapon) {
        if (!(weapon.getItem() instanceof ProjectileWeaponItem item)) return ItemStack.EMPTY;
        if (item.getAllSupportedProjectiles().test(getOffhandItem())) return getOffhandItem();
        for (int i = 0; i < inventory.getContainerSize(); i++) if (item.getAllSupportedProjectiles().test(inventory.getItem(i))) return inventory.getItem(i);
        return hasInfiniteMaterials() ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }

    public boolean preventsBlockDrops() { return abilities.instabuild; }
    public float getCurrentItemAttackStrengthDelay() { return (float) (1.0 / getAttributeValue(Attributes.ATTACK_SPEED) * 20.0); }
    public float getAttackStrengthScale(float partialTick) { return Math.clamp((attackStrengthTicker + partialTick) / getCurrentItemAttackStrengthDelay(), 0.0F, 1.0F); }
    public void resetAttackStrengthTicker() { attackStrengthTicker = 0; }
    public int getXpNeededForNextLevel() { return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2; }

    /**
     * Unlike the game, this adds nothing to the score, and negative points never take levels away.
     * The progress can go below zero but only the level-up loop runs.
     */
    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.clamp((long) totalExperience + points, 0, Integer.MAX_VALUE);
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public Either<BedSleepingProblem, Unit> startSleepInBed(BlockPos pos) {
        // This always succeeds, with none of the game's checks for time, distance, obstruction or
        // nearby monsters, so no BedSleepingProblem is ever returned.
        startSleeping(pos);
        return Either.right(Unit.INSTANCE);
    }

    /** Elytra take-off (the client asks for it while falling). */
    public boolean tryToStartFallFlying() {
        if (onGround() || isFallFlying() || isInWater() || !canGlide()) return false;
        setSharedFlag(FLAG_FALL_FLYING, true);
        return true;
    }

    public boolean canEat(boolean canAlwaysEat) { return abilities.invulnerable || canAlwaysEat || foodData.needsFood(); }

    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        double range = blockInteractionRange() + buffer;
        return new AABB(pos).distanceToSqr(getEyePosition()) < range * range;
    }

    @Override public boolean isPushable() { return !abilities.flying && super.isPushable(); }

    /** Shown above the hotbar; only a server player has a client to show it to. */
    public void sendOverlayMessage(Component message) { }
    public void awardStat(Stat<?> stat, int amount) { }
    public void awardStat(Stat<?> stat) { awardStat(stat, 1); }
    public void awardStat(Identifier stat, int amount) { awardStat(Stats.CUSTOM.get(stat), amount); }
    public void awardStat(Identifier stat) { awardStat(stat, 1); }
    @Override public void awardKillScore(Entity victim, DamageSource source) { awardStat(Stats.ENTITY_KILLED.get(victim.getType())); }
    public void causeFoodExhaustion(float exhaustion) { if (!abilities.invulnerable && !level().isClientSide()) foodData.addExhaustion(exhaustion); }

    // --- equipment: the main hand is the selected inventory slot ---
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot); }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) onEquipItem(slot, inventory.setSelectedItem(stack), stack);
        else super.setItemSlot(slot, stack);
    }

    // --- menus ---
    /** Opening a menu needs a connection: the server player does it. */
    public OptionalInt openMenu(MenuProvider menu) { return OptionalInt.empty(); }
    public void closeContainer() { containerMenu = inventoryMenu; }

    // --- ticking ---
    @Override
    public void tick() {
        attackStrengthTicker++;
        super.tick();
        if (!level().isClientSide() && containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
        cooldowns.tick();
        updatePlayerPose();
    }

    protected void updatePlayerPose() {
        // The pose is set without the game's check that the player fits in it. The game falls back
        // to crouching or swimming when standing would not fit.
        Pose pose = isFallFlying() ? Pose.FALL_FLYING : isSleeping() ? Pose.SLEEPING : isSwimming() ? Pose.SWIMMING : isShiftKeyDown() && !abilities.flying ? Pose.CROUCHING : Pose.STANDING;
        setPose(isSpectator() || isPassenger() ? Pose.STANDING : pose);
    }

    /** A player walks at its movement speed. */
    @Override
    public void aiStep() {
        setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED));
        super.aiStep();
        inventory.tick();
        if (isAlive() && !isSpectator())
            for (Entity entity : level().getEntitiesOfClass(Entity.class, getBoundingBox().inflate(1.0, 0.5, 1.0), e -> e != this && !e.isRemoved())) entity.playerTouch(this);
    }


    // --- interaction and combat ---
    /** Right click on an entity: the entity's own interaction first, then the held item's. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand, Vec3 location) {
        if (isSpectator()) return InteractionResult.PASS;
        ItemStack stack = getItemInHand(hand);
        InteractionResult result = entity.interact(this, hand);
        if (result.consumesAction()) return result;
        if (!stack.isEmpty() && entity instanceof LivingEntity living) {
            InteractionResult itemResult = stack.interactLivingEntity(this, living, hand);
            if (itemResult.consumesAction()) return itemResult;
        }
        return InteractionResult.PASS;
    }

    /** Left click on an entity: hits it with this player's attack damage; a weapon that counts the hit wears. */
    public void attack(Entity target) {
        if (!target.isAttackable() || !(level() instanceof ServerLevel level)) return;
        float scale = getAttackStrengthScale(0.5F);
        // For example, attack damage 10 at full charge gives 10, and at no charge gives 2. Unlike
        // the game, there are no critical hits, sweeps, extra knockback or enchantment bonuses.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * (0.2F + scale * scale * 0.8F);
        resetAttackStrengthTicker();
        ItemStack weapon = getMainHandItem();
        if (damage > 0.0F && target.hurtServer(level, damageSources().playerAttack(this), damage)) {
            setLastHurtMob(target);
            if (target instanceof LivingEntity living && weapon.hurtEnemy(living, this)) weapon.postHurtEnemy(living, this);
            causeFoodExhaustion(0.1F);
        }
    }

    @Override
    public boolean stabAttack(EquipmentSlot slot, Entity target, float damage, boolean dealsDamage, boolean dealsKnockback, boolean dismounts) {
        boolean hit = super.stabAttack(slot, target, damage, dealsDamage, dealsKnockback, dismounts);
        if (hit) causeFoodExhaustion(0.1F);
        return hit;
    }

    @Override
    protected void dropEquipment(ServerLevel level) { inventory.dropAll(); }

    public ItemEntity drop(ItemStack stack, boolean includeThrower) { return drop(stack, false, includeThrower); }

    /** Throws the stack from the eyes: along the view, or in a random direction. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (retainOwnership) item.setThrower(this);
        if (throwRandomly) {
            float power = random.nextFloat() * 0.5F, angle = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Math.sin(angle) * power, 0.2, Math.cos(angle) * power);
        } else item.setDeltaMovement(getLookAngle().scale(0.3).add(0.0, 0.1, 0.0));
        level().addFreshEntity(item);
        return item;
    }

    // --- saving ---
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Unlike the game, this does not save the inventory items, abilities or food data, so they
        // reset on load.
        super.addAdditionalSaveData(output);
        output.putInt("SelectedItemSlot", inventory.getSelectedSlot());
        output.putInt("Score", getScore());
        output.putInt("XpLevel", experienceLevel);
        output.putInt("XpTotal", totalExperience);
        output.putFloat("XpP", experienceProgress);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        inventory.setSelectedSlot(input.getIntOr("SelectedItemSlot", 0));
        setScore(input.getIntOr("Score", 0));
        experienceLevel = input.getIntOr("XpLevel", 0);
        totalExperience = input.getIntOr("XpTotal", 0);
        experienceProgress = input.getFloatOr("XpP", 0.0F);
    }

    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE,
        NOT_POSSIBLE_NOW,
        TOO_FAR_AWAY,
        OBSTRUCTED,
        OTHER_PROBLEM,
        NOT_SAFE
    }
}

// Stand-in for Minecraft's AbstractArrow: a flying arrow that hurts the first entity it hits by speed x base damage and sticks in blocks.
package net.minecraft.world.entity.projectile.arrow;

import java.util.Comparator;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Hits entities but passes no piercing or fire to the target, unlike Minecraft's arrow.
 */
public abstract class AbstractArrow extends Projectile {
    private static final EntityDataAccessor<Boolean> ID_CRIT = SynchedEntityData.defineId(AbstractArrow.class, EntityDataSerializers.BOOLEAN);
    private double baseDamage = 2.0;
    protected boolean inGround;
    private int life;
    public Pickup pickup = Pickup.DISALLOWED;
    private ItemStack pickupItemStack = ItemStack.EMPTY;
    private ItemStack firedFromWeapon;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItemStack, ItemStack firedFromWeapon) {
        this(type, level);
        this.pickupItemStack = pickupItemStack.copy();
        this.firedFromWeapon = firedFromWeapon == null ? null : firedFromWeapon.copy();
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
        if (owner instanceof Player) pickup = Pickup.ALLOWED;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ID_CRIT, false);
    }

    public void setCritArrow(boolean crit) { entityData.set(ID_CRIT, crit); }
    public boolean isCritArrow() { return entityData.get(ID_CRIT); }
    public void setBaseDamage(double baseDamage) { this.baseDamage = baseDamage; }
    public double getBaseDamage() { return baseDamage; }
    public ItemStack getPickupItemStackOrigin() { return pickupItemStack; }
    public ItemStack getWeaponItem() { return firedFromWeapon; }
    public boolean isInGround() { return inGround; }
    @Override protected double getDefaultGravity() { return 0.05; }

    @Override
    public void tick() {
        super.tick();
        // Once in the ground the arrow stays stuck for good here, while Minecraft's arrow starts
        // falling again when the block it sits in is removed.
        if (inGround) {
            if (!level().isClientSide() && ++life >= 1200) discard();
            return;
        }
        Vec3 motion = getDeltaMovement();
        Vec3 from = position(), to = from.add(motion);
        AABB box = getBoundingBox();
        LivingEntity hit = level().getEntitiesOfClass(LivingEntity.class, box.expandTowards(motion).inflate(1.0), e -> e != getOwner() && e.isPickable())
                .stream().filter(e -> e.getBoundingBox().inflate(0.3).clip(from, to).isPresent())
                .min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
        if (hit != null) { onHitEntity(hit); return; }
        move(MoverType.SELF, motion);
        if (horizontalCollision || verticalCollision) {
            inGround = true;
            setDeltaMovement(Vec3.ZERO);
            return;
        }
        // Always applies the air drag of 0.99, even in water, where Minecraft slows arrows much
        // more.
        setDeltaMovement(getDeltaMovement().scale(0.99).add(0.0, -getGravity(), 0.0));
    }

    /** Damage is the arrow's speed times its base damage, rounded up; a critical arrow adds a random bonus. */
    protected void onHitEntity(Entity target) {
        int damage = (int) Math.ceil(Math.clamp(getDeltaMovement().length() * baseDamage, 0.0, Integer.MAX_VALUE));
        if (isCritArrow()) damage = (int) Math.min((long) random.nextInt(damage / 2 + 2) + damage, Integer.MAX_VALUE);
        Entity owner = getOwner();
        if (level() instanceof ServerLevel server && target.hurtServer(server, damageSources().arrow(this, owner != null ? owner : this), damage)) {
            if (owner instanceof LivingEntity living) living.setLastHurtMob(target);
            discard();
        } else setDeltaMovement(getDeltaMovement().scale(-0.1));
    }

    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || !inGround || pickup == Pickup.DISALLOWED) return;
        // Any player picks up a CREATIVE_ONLY arrow here and gains no item, while Minecraft lets
        // only players with infinite materials (creative) take it.
        if (pickup == Pickup.CREATIVE_ONLY || player.getInventory().add(pickupItemStack.copy())) discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putDouble("damage", baseDamage);
        output.putBoolean("inGround", inGround);
        output.putInt("life", life);
        output.putInt("pickup", pickup.ordinal());
        if (!pickupItemStack.isEmpty()) output.store("item", ItemStack.CODEC, pickupItemStack);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        baseDamage = input.getDoubleOr("damage", 2.0);
        inGround = input.getBooleanOr("inGround", false);
        life = input.getIntOr("life", 0);
        pickup = Pickup.values()[Math.clamp(input.getIntOr("pickup", 0), 0, 2)];
        pickupItemStack = input.read("item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY;
    }
}

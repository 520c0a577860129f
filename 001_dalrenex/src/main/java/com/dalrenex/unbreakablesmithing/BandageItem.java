/*
 * Lets a player apply a bandage to themselves or, while sneaking, to another living entity,
 * healing it and optionally removing poison when the use completes. Using it on an entity stores
 * that entity as the player's patient through OtherHealingAccess, and the use duration then
 * depends on that patient. Each use tick rechecks that a stored patient can still be reached, and
 * ends the use if not. finishUsingItem takes and clears the patient; with one it treats only that
 * entity, and without one it treats the player. A medicinal bandage can also start curing a zombie
 * villager that is not already converting.
 */
package com.dalrenex.unbreakablesmithing;

import com.dalrenex.unbreakablesmithing.mixin.BandageZombieCureAccess;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

public final class BandageItem extends Item {
    /**
     * Amount passed to heal on completion; values of 16 or more also lengthen the use from 40 to
     * 60 ticks.
     */
    public final float healing;
    /**
     * When true, a poisoned target counts as needing treatment even at full health, and completion
     * removes the poison.
     */
    public final boolean clearsPoison;

    public BandageItem(final Properties properties, final float healing, final boolean clearsPoison) {
        super(properties);
        this.healing = healing;
        this.clearsPoison = clearsPoison;
    }

    @Override
    public InteractionResult use(final Level level, final Player player, final InteractionHand hand) {
        ((OtherHealingAccess) player).smithing$setPatient(null);
        final boolean hurt = player.getHealth() < player.getMaxHealth()
                || clearsPoison && player.hasEffect(MobEffects.POISON);
        // A dead player, or one at full health with no poison this bandage can clear, gets no use
        // started.
        if (!player.isAlive() || !hurt) return InteractionResult.PASS;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    public boolean canTreat(final LivingEntity entity) {
        // Zombie villagers are treatable only by the medicinal bandage; other bandages reject them
        // before the general checks below.
        if (entity instanceof ZombieVillager) return this == TemplateItems.MEDICINAL_BANDAGE;
        if (entity instanceof Player || entity instanceof AbstractVillager) return true;
        if (entity instanceof TamableAnimal tamed && tamed.isTame()) return true;
        if (entity instanceof AbstractHorse horse
                && horse.isTamed()) return true;
        if (entity instanceof OwnableEntity ownable
                && ownable.getOwnerReference() != null) return true;
        // Untamed, unowned mobs qualify only outside MONSTER, and only as animals, golems or
        // members of the listed passive and aquatic categories.
        final MobCategory category = entity.getType().getCategory();
        return category != MobCategory.MONSTER && (entity instanceof Animal
                || entity instanceof AbstractGolem
                || category == MobCategory.AMBIENT
                || category == MobCategory.WATER_CREATURE
                || category == MobCategory.WATER_AMBIENT
                || category == MobCategory.UNDERGROUND_WATER_CREATURE
                || category == MobCategory.AXOLOTLS);
    }

    @Override
    public InteractionResult interactLivingEntity(final ItemStack stack, final Player player,
            final LivingEntity entity, final InteractionHand hand) {
        if (stack.isEmpty() || !player.isAlive() || player.isSpectator()
                || !player.isShiftKeyDown() || entity == player || !entity.isAlive()
                || !this.canTreat(entity)) return InteractionResult.PASS;
        // A zombie villager that is already converting does not count as curable, so it is treated
        // only if it is hurt or poisoned.
        final boolean cured = entity instanceof net.minecraft.world.entity.monster.zombie.ZombieVillager villager
                && !villager.isConverting();
        final boolean healed = entity.getHealth() < entity.getMaxHealth()
                || this.clearsPoison && entity.hasEffect(MobEffects.POISON);
        // With nothing to heal or cure, the interaction is reported as handled without starting a
        // use.
        if (!cured && !healed) return InteractionResult.SUCCESS;
        ((OtherHealingAccess) player).smithing$setPatient(entity);
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    /**
     * Rechecks the conditions from interactLivingEntity that can change during use, plus same
     * level, reach and line of sight; reach is compared squared, so an interaction range of 3
     * allows a squared distance of up to 9.
     */
    private boolean patientInReach(final Player player, final LivingEntity entity) {
        return player.isAlive() && !player.isSpectator() && player.isShiftKeyDown()
                && entity.isAlive() && entity.level() == player.level()
                && this.canTreat(entity)
                && entity.getBoundingBox().distanceToSqr(player.getEyePosition())
                        <= Math.pow(player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 2)
                && player.hasLineOfSight(entity);
    }

    @Override
    public void onUseTick(final Level level, final LivingEntity entity,
            final ItemStack stack, final int remainingTicks) {
        if (entity instanceof final Player player) {
            final OtherHealingAccess access = (OtherHealingAccess) player;
            final LivingEntity patient = access.smithing$getPatient();
            // Only uses with a patient are checked here; self-treatment has no patient and
            // continues.
            if (patient != null && !this.patientInReach(player, patient)) {
                access.smithing$setPatient(null);
                player.stopUsingItem();
            }
        }
    }

    @Override
    public boolean releaseUsing(final ItemStack stack, final Level level,
            final LivingEntity entity, final int timeCharged) {
        // Ending the use early drops the patient so it cannot carry into the next use.
        if (entity instanceof final OtherHealingAccess access) access.smithing$setPatient(null);
        return super.releaseUsing(stack, level, entity, timeCharged);
    }

    @Override
    public int getUseDuration(final ItemStack stack, final LivingEntity entity) {
        // A medicinal bandage curing a zombie villager takes 200 ticks; otherwise a bandage
        // healing 16 or more takes 60 ticks and a weaker one takes 40.
        if (this == TemplateItems.MEDICINAL_BANDAGE && entity instanceof final OtherHealingAccess access
                && access.smithing$getPatient() instanceof ZombieVillager) return 200;
        return this.healing >= 16.0F ? 60 : 40;
    }

    @Override
    public ItemUseAnimation getUseAnimation(final ItemStack stack) {
        return ItemUseAnimation.BRUSH;
    }

    @Override
    public ItemStack finishUsingItem(final ItemStack stack, final Level level,
            final LivingEntity entity) {
        if (entity instanceof final Player applicator) {
            final OtherHealingAccess access = (OtherHealingAccess) applicator;
            final LivingEntity patient = access.smithing$getPatient();
            // The patient is cleared before any check, so a client-side or failed finish does not
            // carry it over.
            access.smithing$setPatient(null);
            if (patient != null) {
                if (level instanceof final ServerLevel serverLevel
                        && this.patientInReach(applicator, patient)) {
                    final boolean cured = patient instanceof ZombieVillager villager
                            && !villager.isConverting();
                    // A curable zombie villager counts as treatable even at full health.
                    final boolean healed = cured || patient.getHealth() < patient.getMaxHealth()
                            || this.clearsPoison && patient.hasEffect(MobEffects.POISON);
                    if (healed) {
                        patient.heal(this.healing);
                        if (this.clearsPoison) patient.removeEffect(MobEffects.POISON);
                        // Conversion time is 3600 plus 0 to 2400 ticks, which gives 3600 to 6000
                        // ticks, and the applicator's UUID is passed along with it.
                        if (cured) ((BandageZombieCureAccess) patient).smithing$startConverting(
                                applicator.getUUID(), 3600 + patient.getRandom().nextInt(2401));
                        // The bandage is used up only when treatment actually happened; a patient
                        // out of reach at completion costs nothing.
                        stack.consume(1, applicator);
                        serverLevel.playSound(null, patient.blockPosition(),
                                SoundEvents.WOOL_PLACE, SoundSource.PLAYERS, 0.7F, 1.2F);
                    }
                }
                // Returning here keeps a use with a patient from falling through and healing the
                // applicator instead.
                return stack;
            }
        }
        // Self-treatment runs only on the server and repeats the hurt-or-poisoned check from use,
        // since the player may have healed during the use.
        if (level instanceof ServerLevel && entity instanceof final Player player
                && player.isAlive()
                && (player.getHealth() < player.getMaxHealth()
                || this.clearsPoison && player.hasEffect(MobEffects.POISON))) {
            player.heal(this.healing);
            if (this.clearsPoison) player.removeEffect(MobEffects.POISON);
            // Players with instabuild keep the bandage.
            if (!player.getAbilities().instabuild) stack.shrink(1);
            level.playSound(null, player.blockPosition(), SoundEvents.WOOL_PLACE,
                    SoundSource.PLAYERS, 0.7F, 1.2F);
        }
        return stack;
    }
}

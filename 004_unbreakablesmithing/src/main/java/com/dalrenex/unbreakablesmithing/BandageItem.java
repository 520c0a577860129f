/*
 * A bandage item that heals either its user or another creature after a timed use with the brush
 * animation. Plain use starts treating the user, while shift-using on an eligible creature stores
 * that creature as the patient through OtherHealingAccess on the player and then starts the use.
 * While the use runs, onUseTick cancels it if the patient leaves reach. When it completes,
 * finishUsingItem heals the stored patient or else the user. The patient stored on the player is
 * the shared state, and it is cleared on release, on finish and at the start of every plain use.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

/** A bandage: hold use to bind up yourself, or shift-hold it on a tamed pet / cow /
 *  villager etc. to treat them. Plays a brush animation while in use. Bandages made
 *  with clearsPoison also remove poison. */
public final class BandageItem extends Item {

    /**
     * Amount passed to heal(); it also sets the use time, where 16 or more gives 60 ticks and
     * anything less gives 40.
     */
    public final float healing;
    public final boolean clearsPoison;

    public BandageItem(Properties props, float healing, boolean clearsPoison) {
        super(props);
        this.healing = healing;
        this.clearsPoison = clearsPoison;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ((OtherHealingAccess) player).smithing$setPatient(null);
        // A player at full health can still start a poison-clearing bandage while poisoned;
        // otherwise a full-health or dead player gets PASS and nothing starts.
        if (!player.isAlive() || (player.getHealth() >= player.getMaxHealth()
                && !(clearsPoison && player.hasEffect(MobEffects.POISON)))) return InteractionResult.PASS;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    /** What a bandage can patch up: players, villagers, tamed or owned creatures, and
     *  non-monster animals, golems, ambient and water creatures. Zombie villagers only
     *  with the medicinal bandage. */
    public boolean canTreat(LivingEntity target) {
        // Checked before every other rule, so for a zombie villager only the bandage type decides
        // the result.
        if (target instanceof net.minecraft.world.entity.monster.zombie.ZombieVillager) {
            // only the medicinal bandage can start a zombie villager's cure
            return this == TemplateItems.MEDICINAL_BANDAGE;
        }
        if (target instanceof net.minecraft.world.entity.player.Player
                || target instanceof net.minecraft.world.entity.npc.villager.AbstractVillager) return true;
        if (target instanceof net.minecraft.world.entity.TamableAnimal pet && pet.isTame()) return true;
        if (target instanceof net.minecraft.world.entity.animal.equine.AbstractHorse horse && horse.isTamed()) return true;
        if (target instanceof net.minecraft.world.entity.OwnableEntity owned
                && owned.getOwnerReference() != null) return true;
        // Untamed, unowned creatures are judged by category, and anything in MONSTER is refused
        // even when it is an Animal.
        var category = target.getType().getCategory();
        return category != net.minecraft.world.entity.MobCategory.MONSTER
                && (target instanceof net.minecraft.world.entity.animal.Animal
                || target instanceof net.minecraft.world.entity.animal.golem.AbstractGolem
                || category == net.minecraft.world.entity.MobCategory.AMBIENT
                || category == net.minecraft.world.entity.MobCategory.WATER_CREATURE
                || category == net.minecraft.world.entity.MobCategory.WATER_AMBIENT
                || category == net.minecraft.world.entity.MobCategory.UNDERGROUND_WATER_CREATURE
                || category == net.minecraft.world.entity.MobCategory.AXOLOTLS);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Without sneaking, or when the target is the player, this returns PASS so other
        // interactions with the entity still happen.
        if (!stack.isEmpty() && player.isAlive() && !player.isSpectator() && player.isShiftKeyDown()
                && target != player && target.isAlive() && canTreat(target)) {
            // A zombie villager that is already converting is not counted here, so it is only
            // worth treating if it is hurt or poisoned.
            var zv = target instanceof net.minecraft.world.entity.monster.zombie.ZombieVillager v && !v.isConverting() ? v : null;
            boolean worthIt = zv != null
                    || target.getHealth() < target.getMaxHealth()
                    || (clearsPoison && target.hasEffect(MobEffects.POISON));
            // A healthy, unpoisoned target gets SUCCESS without any use starting, so no bandage is
            // spent on it.
            if (!worthIt) return InteractionResult.SUCCESS;
            ((OtherHealingAccess) player).smithing$setPatient(target);
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    /**
     * Distance runs from the eye to the nearest point of the target's box and is compared squared,
     * so an interaction range of 3 allows a squared distance up to 9.
     */
    private boolean patientInReach(Player player, LivingEntity target) {
        return player.isAlive() && !player.isSpectator() && player.isShiftKeyDown()
                && target.isAlive() && target.level() == player.level()
                && canTreat(target)
                && target.getBoundingBox().distanceToSqr(player.getEyePosition())
                <= Math.pow(player.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ENTITY_INTERACTION_RANGE), 2)
                && player.hasLineOfSight(target);
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingTicks) {
        if (user instanceof Player player) {
            var oh = (OtherHealingAccess) player;
            LivingEntity patient = oh.smithing$getPatient();
            // Self-treatment has a null patient and is never cancelled here; only a patient that
            // fails the reach check ends the use.
            if (patient != null && !patientInReach(player, patient)) {
                oh.smithing$setPatient(null);
                player.stopUsingItem();
            }
        }
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user, int remainingTicks) {
        // Letting go early clears the patient, so the next use starts without a stale target.
        if (user instanceof OtherHealingAccess oh) oh.smithing$setPatient(null);
        return super.releaseUsing(stack, level, user, remainingTicks);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        // dressing a zombie villager takes much longer
        if (this == TemplateItems.MEDICINAL_BANDAGE && user instanceof OtherHealingAccess oh
                && oh.smithing$getPatient() instanceof net.minecraft.world.entity.monster.zombie.ZombieVillager) return 200;
        // For example, healing 16 gives 60 ticks and healing 8 gives 40.
        return healing >= 16f ? 60 : 40;   // 3s vs 2s
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BRUSH;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
        if (user instanceof Player player) {
            var oh = (OtherHealingAccess) player;
            LivingEntity patient = oh.smithing$getPatient();
            // Cleared before any checks, so each exit below leaves no patient behind.
            oh.smithing$setPatient(null);
            if (patient != null) {
                // Healing runs only on the server, and a patient that has moved out of reach by
                // the last tick gets nothing, with the stack returned unchanged.
                if (level instanceof ServerLevel sl && patientInReach(player, patient)) {
                    var pz = patient instanceof net.minecraft.world.entity.monster.zombie.ZombieVillager v
                            && !v.isConverting() ? v : null;
                    boolean useful = pz != null
                            || patient.getHealth() < patient.getMaxHealth()
                            || (clearsPoison && patient.hasEffect(MobEffects.POISON));
                    if (useful) {
                        patient.heal(healing);
                        if (clearsPoison) patient.removeEffect(MobEffects.POISON);
                        // Conversion time is 3600 plus a random 0 to 2400, so it falls between
                        // 3600 and 6000 ticks.
                        if (pz != null) {
                            ((com.dalrenex.unbreakablesmithing.mixin.BandageZombieCureAccess) pz)
                                    .smithing$startConverting(player.getUUID(),
                                            3600 + pz.getRandom().nextInt(2401));
                        }
                        stack.consume(1, player);   // creative players keep it, like healing yourself
                        sl.playSound(null, patient.blockPosition(),
                                SoundEvents.WOOL_PLACE, SoundSource.PLAYERS, 0.7f, 1.2f);
                    }
                }
                // Returning here keeps a patient use, whether it succeeded or not, from falling
                // through to healing the player.
                return stack;
            }
        }
        // Self-treatment path, which heals the player only when they are hurt or, for a
        // poison-clearing bandage, poisoned.
        if (level instanceof ServerLevel) {
            if (user instanceof Player player && player.isAlive()
                    && (player.getHealth() < player.getMaxHealth()
                    || (clearsPoison && player.hasEffect(MobEffects.POISON)))) {
                player.heal(healing);
                if (clearsPoison) player.removeEffect(MobEffects.POISON);
                // Players with instabuild keep the bandage; all others lose one.
                if (!player.getAbilities().instabuild) stack.shrink(1);
                level.playSound(null, player.blockPosition(),
                        SoundEvents.WOOL_PLACE, SoundSource.PLAYERS, 0.7f, 1.2f);
            }
        }
        return stack;
    }
}

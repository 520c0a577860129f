/*
 * Medicine item that heals its user or, on a sneaking right-click, another entity. use() starts
 * self-treatment. interactLivingEntity records the target as the player's patient through
 * OtherHealingAccess before starting use. onUseTick drops the patient once they leave reach.
 * finishUsingItem heals the patient or the user, clears poison, and lets the cure syringe start a
 * zombie villager's conversion. Each entry point clears the stored patient, so an old target never
 * redirects a later self-use. The heal amount and poison clearing are read from config by item
 * path.
 */
package com.dalrenex.unbreakablesmithing;

import com.dalrenex.unbreakablesmithing.mixin.BandageZombieCureAccess;

import net.minecraft.core.registries.BuiltInRegistries;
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
     * Looks up the config key "<item path> healing" on every call. For example, an item registered
     * with path bandage reads "bandage healing".
     */
    public float healing() {
        String id = BuiltInRegistries.ITEM.getKey(this).getPath();
        return (float) SPConfig.n(id + " healing");
    }

    public boolean clearsPoison() {
        return SPConfig.contains("Poison-clearing medicines", BuiltInRegistries.ITEM.getKey(this).getPath());
    }
    /**
     * healing() and clearsPoison() read config and do not consult these constructor fields.
     */
    public BandageItem(Item.Properties properties, float healing, boolean clearsPoison) { super(properties); this.healing = healing; this.clearsPoison = clearsPoison; }
    public final float healing;
    public final boolean clearsPoison;
    /**
     * Clears the patient first, so a plain use always treats the user. Use starts only when the
     * healing system is on and the user is hurt, or is poisoned while holding a poison-clearing
     * item.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ((OtherHealingAccess)player).smithing$setPatient(null);
        if (SPConfig.b("Custom healing system") && player.isAlive() && (!(player.getHealth() >= player.getMaxHealth())
                || clearsPoison() && player.hasEffect(MobEffects.POISON))) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    /**
     * Crawling targets are always refused. The cure syringe is the only item for zombie villagers.
     * Bodies can be treated unless downed. Players, villagers and tamed or owned creatures are
     * allowed. Other entities qualify only as non-monster animals, golems or aquatic or ambient
     * categories.
     */
    public boolean canTreat(LivingEntity target) {
        if (Crawling.active(target)) return false;
        if (!SPConfig.b("Custom healing system") || !SPConfig.b("Heal other entities")) return false;
        if (target instanceof ZombieVillager) return this == TemplateItems.CURE_SYRINGE && SPConfig.b("Custom villager curing");
        if (PlayerBodies.isBody(target)) return !PlayerBodies.downed(target);
        if (target instanceof Player || target instanceof AbstractVillager) return true;
        if (target instanceof TamableAnimal pet && pet.isTame()) return true;
        if (target instanceof AbstractHorse horse && horse.isTamed()) return true;
        if (target instanceof OwnableEntity owned && owned.getOwnerReference() != null) return true;
        var category = target.getType().getCategory();
        return category != MobCategory.MONSTER && (target instanceof Animal
                || target instanceof AbstractGolem
                || category == MobCategory.AMBIENT || category == MobCategory.WATER_CREATURE
                || category == MobCategory.WATER_AMBIENT
                || category == MobCategory.UNDERGROUND_WATER_CREATURE
                || category == MobCategory.AXOLOTLS);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Treating others needs a living, non-spectator, sneaking player aiming at a different
        // living, treatable target.
        if (stack.isEmpty() || !player.isAlive() || player.isSpectator() || !player.isShiftKeyDown()
                || target == player || !target.isAlive() || !canTreat(target)) return InteractionResult.PASS;
        boolean cure = this == TemplateItems.CURE_SYRINGE && target instanceof ZombieVillager zombie && !zombie.isConverting();
        boolean treatment = target.getHealth() < target.getMaxHealth()
                || clearsPoison() && target.hasEffect(MobEffects.POISON);
        // When there is nothing to heal or cure, the click is still reported as handled, but no
        // use starts and nothing is consumed.
        if (!cure && !treatment) return InteractionResult.SUCCESS;
        ((OtherHealingAccess) player).smithing$setPatient(target);
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    /**
     * The distance check compares squared values: the distance from the player's eyes to the
     * target's box must be within the interaction range squared, for example 3 blocks gives a
     * limit of 9.
     */
    private boolean patientInReach(Player player, LivingEntity target) {
        return player.isAlive() && !player.isSpectator() && player.isShiftKeyDown() && target.isAlive()
                && target.level() == player.level() && canTreat(target)
                && target.getBoundingBox().distanceToSqr(player.getEyePosition()) <=
                        Math.pow(player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 2)
                && player.hasLineOfSight(target);
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remaining) {
        if (user instanceof Player player) {
            OtherHealingAccess access = (OtherHealingAccess) player;
            LivingEntity target = access.smithing$getPatient();
            // stop treating once the patient leaves reach or sight
            if (target != null && !patientInReach(player, target)) {
                access.smithing$setPatient(null);
                player.stopUsingItem();
            }
        }
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user,
                                int remaining) {
        // Letting go early forgets the patient, so the next use starts as self-treatment.
        if (user instanceof OtherHealingAccess access) access.smithing$setPatient(null);
        return super.releaseUsing(stack, level, user, remaining);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        if (this == TemplateItems.CURE_SYRINGE && user instanceof OtherHealingAccess access
                && access.smithing$getPatient() instanceof ZombieVillager)
            return ArmorSets.healingTicks(user, SPConfig.i("Cure syringe treatment time"));
        // Medicines healing 16 or more use the strong time and the rest use the bandage time. Both
        // are shortened by the healingSpeed set bonus.
        return ArmorSets.healingTicks(user, healing() >= 16 ? SPConfig.i("Strong medicine use time") : SPConfig.i("Standard bandage use time"));
    }
    /**
     * The cure syringe plays no use animation. Every other medicine uses the brush animation.
     */
    @Override public ItemUseAnimation getUseAnimation(ItemStack stack) { return this == TemplateItems.CURE_SYRINGE ? ItemUseAnimation.NONE : ItemUseAnimation.BRUSH; }
    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level world, LivingEntity user) {
        if (user instanceof Player player) {
            OtherHealingAccess access = (OtherHealingAccess) player;
            LivingEntity target = access.smithing$getPatient();
            // The patient is cleared before anything is applied, so each completed use can treat a
            // target at most once.
            access.smithing$setPatient(null);
            if (target != null) {
                // Reach and the need for treatment are checked again at the end, because the
                // target may have healed, died or moved during the use.
                if (world instanceof ServerLevel level && patientInReach(player, target)) {
                    boolean cure = this == TemplateItems.CURE_SYRINGE
                            && target instanceof ZombieVillager zombie && !zombie.isConverting();
                    boolean useful = cure || target.getHealth() < target.getMaxHealth()
                            || clearsPoison() && target.hasEffect(MobEffects.POISON);
                    if (useful) {
                        target.heal(healing());
                        if (clearsPoison()) target.removeEffect(MobEffects.POISON);
                        // Conversion is credited to the treating player's UUID and uses a random
                        // delay drawn from the config range.
                        if (cure) ((BandageZombieCureAccess) target)
                                .smithing$startConverting(player.getUUID(),
                                        SPConfig.random("Zombie villager conversion delay",
                                                target.getRandom()));
                        stack.consume(1, player);
                        level.playSound(null, target.blockPosition(),
                                SoundEvents.WOOL_PLACE, SoundSource.PLAYERS, .7f, 1.2f);
                    }
                }
                // Once a patient was set, the stack is returned even if treatment failed, and the
                // user is never healed instead.
                return stack;
            }
        }
        // Self-treatment happens only on the server, for a living player who is hurt or is
        // poisoned while holding a poison-clearing item.
        if (!(world instanceof ServerLevel) || !(user instanceof Player player)
                || !player.isAlive() || player.getHealth() >= player.getMaxHealth()
                && !(clearsPoison() && player.hasEffect(MobEffects.POISON))) return stack;
        player.heal(healing());
        if (clearsPoison()) player.removeEffect(MobEffects.POISON);
        // Creative players keep the item.
        if (!player.getAbilities().instabuild) stack.shrink(1);
        world.playSound(null, player.blockPosition(), SoundEvents.WOOL_PLACE, SoundSource.PLAYERS, .7f, 1.2f);
        return stack;
    }
}

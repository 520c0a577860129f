package com.dalrenex.unbreakablesmithing;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

/**
 * Lifeblood syringes: an empty one, used while sneaking, draws the donor down to half a heart and
 * fills; the filled one revives a downed player or a revivable body and is emptied again.
 */
public final class LifebloodSyringeItem extends Item {
    private final boolean filled;

    public LifebloodSyringeItem(Item.Properties props, boolean filled) {
        super(props);
        this.filled = filled;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // A fresh use starts with no patient.
        ((OtherHealingAccess) player).smithing$setPatient(null);
        // Plain use only starts a draw: an empty syringe, shift held, not crawling, feature on,
        // and a living non-spectator.
        if (filled || !player.isShiftKeyDown() || Crawling.active(player)
                || !SPConfig.b("Lifeblood revival") || player.isSpectator() || !player.isAlive())
            return InteractionResult.PASS;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // A filled syringe aimed at a downed player or a revivable body targets it for the revive.
        if (!filled || !SPConfig.b("Lifeblood revival") || player.isSpectator() || Crawling.active(player)) return InteractionResult.PASS;
        // Only a crawling player or a revivable mannequin body can be a patient; anything else
        // passes to other handlers.
        if (!(target instanceof Player && Crawling.active(target)) && !(target instanceof Mannequin && PlayerBodies.revivable(target)))
            return InteractionResult.PASS;
        ((OtherHealingAccess) player).smithing$setPatient(target);
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        // Set wearers with a healing-speed bonus fill and use syringes faster.
        return ArmorSets.healingTicks(user, SPConfig.i("Lifeblood syringe use time"));
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        // No animation is played while drawing or injecting.
        return ItemUseAnimation.NONE;
    }

    /** The filled syringe's patient is still alive, in this world, in sight, and within arm's reach. */
    private boolean reachable(Player player, LivingEntity body) {
        // The check compares the squared distance from the eyes to the patient's box with the
        // squared interaction range, avoiding a square root.
        return player.isAlive() && !player.isSpectator() && body.isAlive()
                && body.level() == player.level() && player.hasLineOfSight(body)
                && body.getBoundingBox().distanceToSqr(player.getEyePosition())
                <= Math.pow(player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 2);
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remaining) {
        // Releasing shift aborts the donation. The filled one stops once its patient is gone or out of reach.
        if (!filled && user instanceof Player donor && !donor.isShiftKeyDown()) {
            donor.stopUsingItem();
            return;
        }
        if (filled && user instanceof Player player) {
            LivingEntity body = ((OtherHealingAccess) player).smithing$getPatient();
            // Checking every tick ends the use as soon as the patient dies, changes level, leaves
            // sight or moves out of reach.
            if (body == null || !reachable(player, body)) {
                player.stopUsingItem();
                ((OtherHealingAccess) player).smithing$setPatient(null);
            }
        }
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user, int remaining) {
        // Clearing here means an interrupted revive cannot resolve later against the old patient.
        if (user instanceof OtherHealingAccess access) access.smithing$setPatient(null); // interrupted use: drop the patient
        return super.releaseUsing(stack, level, user, remaining);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
        if (!(user instanceof Player player) || !(level instanceof ServerLevel) || !SPConfig.b("Lifeblood revival"))
            return stack;
        // A donor or rescuer who died while using gets no result and keeps the syringe.
        if (!player.isAlive()) return stack; // a death inside the duration must not resolve the use

        if (filled) {
            OtherHealingAccess access = (OtherHealingAccess) player;
            LivingEntity patient = access.smithing$getPatient();
            access.smithing$setPatient(null); // consume the target reference on resolve
            if (patient == null || !reachable(player, patient)) {
                // The syringe stays filled when the patient cannot be reached at completion.
                return stack; // no valid patient: don't revive, don't consume
            }
            boolean revived = patient instanceof Player downed ? Crawling.revive(downed)
                    : patient instanceof Mannequin body && PlayerBodies.revive(body);
            if (!revived) {
                return stack; // no revive happened: don't consume
            }
        } else {
            // The donor is left at half a heart whatever health they had.
            player.setHealth(1.0F);
            // The donor pays with brief nausea and weakness.
            int duration = SPConfig.i("Lifeblood donor debuff time");
            player.addEffect(new MobEffectInstance(MobEffects.NAUSEA, duration));
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, duration));
        }

        // A filled syringe becomes an empty one after reviving, and an empty one becomes filled
        // after drawing.
        ItemStack result = new ItemStack(filled ? TemplateItems.SYRINGE : TemplateItems.LIFEBLOOD_SYRINGE);
        stack.shrink(1);
        // When the hand held a single syringe, the swapped item takes its place in the hand.
        if (stack.isEmpty()) return result;
        // With a larger stack the swapped item goes to the inventory, or is dropped if the
        // inventory is full.
        if (!player.getInventory().add(result)) player.drop(result, false, Prediction.SERVER_ONLY);
        return stack;
    }
}

/*
 * Handles both forms of the syringe, chosen by the filled flag. The empty form starts its use on
 * the user while sneaking. The filled form starts its use on a crawling player or a revivable
 * mannequin, storing that target as the patient through OtherHealingAccess. Each use tick cancels
 * the action if sneaking stops or the patient goes out of reach. When use finishes, the user is
 * drained or the patient revived, and one syringe is swapped for the other form.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.server.level.ServerLevel;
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

/** Empty, draws the user's own lifeblood; filled, revives a downed player or a revivable body. */
public final class LifebloodSyringeItem extends Item {
    /**
     * Two item instances exist, one per state; finishing a use trades one for the other.
     */
    private final boolean filled;
    public LifebloodSyringeItem(Properties props, boolean filled) { super(props); this.filled = filled; }

    @Override public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ((OtherHealingAccess) player).smithing$setPatient(null);
        // The empty form starts only for a living, non-spectator user who is sneaking, not
        // crawling, and has revival turned on; the filled form always passes here and acts only
        // through interactLivingEntity.
        if (!filled && player.isShiftKeyDown() && !Crawling.active(player) && SPConfig.b("Lifeblood revival")
                && !player.isSpectator() && player.isAlive()) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // The target must be a crawling player or a mannequin that PlayerBodies reports as
        // revivable, and the user must not be crawling.
        if (filled && SPConfig.b("Lifeblood revival") && !player.isSpectator() && !Crawling.active(player)
                && ((target instanceof Player victim && Crawling.active(victim))
                || (target instanceof Mannequin && PlayerBodies.revivable(target)))) {
            ((OtherHealingAccess) player).smithing$setPatient(target); player.startUsingItem(hand); return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    /**
     * The configured use time passes through ArmorSets.healingTicks before it is returned.
     */
    @Override public int getUseDuration(ItemStack stack, LivingEntity user) { return ArmorSets.healingTicks(user, SPConfig.i("Lifeblood syringe use time")); }
    @Override public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.NONE; }
    private boolean reachable(Player player, LivingEntity body) {
        // Squared distances are compared to avoid a square root; for an interaction range of 3,
        // the body's box must be within 9 squared units of the eyes.
        return player.isAlive() && !player.isSpectator() && body.isAlive() && body.level() == player.level() && player.hasLineOfSight(body)
                && body.getBoundingBox().distanceToSqr(player.getEyePosition()) <= Math.pow(player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 2.0);
    }

    @Override public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remaining) {
        // Releasing sneak cancels a blood draw; a filled syringe cancels and forgets the patient
        // once it is gone or out of reach.
        if (!filled && user instanceof Player donor && !donor.isShiftKeyDown()) donor.stopUsingItem();
        else if (filled && user instanceof Player player) {
            LivingEntity body = ((OtherHealingAccess) player).smithing$getPatient();
            if (body == null || !reachable(player, body)) { player.stopUsingItem(); ((OtherHealingAccess) player).smithing$setPatient(null); }
        }
    }

    @Override public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user, int remaining) {
        // An early release clears the stored patient so it cannot carry over into the next use.
        if (user instanceof OtherHealingAccess access) access.smithing$setPatient(null);
        return super.releaseUsing(stack, level, user, remaining);
    }

    @Override public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
        // Anything other than a living player on the server with revival on gets the stack back
        // untouched.
        if (!(user instanceof Player player) || !(level instanceof ServerLevel) || !SPConfig.b("Lifeblood revival") || !player.isAlive()) return stack;
        if (filled) {
            OtherHealingAccess access = (OtherHealingAccess) player;
            LivingEntity patient = access.smithing$getPatient(); access.smithing$setPatient(null);
            // Reach is checked again at the end, and a failed revive also returns the stack as it
            // was, with no syringe swap.
            if (patient == null || !reachable(player, patient)) return stack;
            boolean revived = patient instanceof Player victim ? Crawling.revive(victim)
                    : patient instanceof Mannequin body && PlayerBodies.revive(body);
            if (!revived) return stack;
        } else {
            // The donor's health drops to 1, and nausea and weakness last for the configured time.
            player.setHealth(1.0F);
            int duration = SPConfig.i("Lifeblood donor debuff time");
            player.addEffect(new MobEffectInstance(MobEffects.NAUSEA, duration));
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, duration));
        }
        ItemStack returned = new ItemStack(filled ? TemplateItems.SYRINGE : TemplateItems.LIFEBLOOD_SYRINGE);
        stack.shrink(1);
        // With a single syringe, the new form replaces it in the hand; otherwise the new form goes
        // to the inventory or, if that is full, is dropped at the player.
        if (stack.isEmpty()) return returned;
        if (!player.getInventory().add(returned)) player.drop(returned, false);
        return stack;
    }
}

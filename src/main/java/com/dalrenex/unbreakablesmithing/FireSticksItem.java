/*
 * Item that must be held in the main hand with the off hand empty and used for a fixed charge
 * time; it hands the charge progress and the finished charge to the campfire ignition logic. Each
 * stage repeats the empty off-hand check: use refuses to start, each tick cancels when something
 * appears in the off hand, and finishing requires it again before igniting.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

public final class FireSticksItem extends Item {

    public FireSticksItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Charging starts only from the main hand with the off hand empty, and only when the
        // ignition logic allows it.
        if (hand == InteractionHand.MAIN_HAND && player.getOffhandItem().isEmpty()) {
            if (!CampfireIgnition.canStart(player)) return InteractionResult.PASS;
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        // On the server, any other grip shows an overlay hint to the player.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendOverlayMessage(Component.translatable(
                    "message.smithing_progression.drill_two_hands"));
        }
        return InteractionResult.PASS;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return CampfireIgnition.CHARGE_TICKS;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        // No use animation is played while the item charges.
        return ItemUseAnimation.NONE;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Runs after the full charge time; the hand checks are repeated because the player's grip
        // may have changed. The stack is returned unchanged, so any use-up happens inside ignite.
        if (entity instanceof Player player && player.getOffhandItem().isEmpty()
                && player.getUsedItemHand() == InteractionHand.MAIN_HAND) {
            CampfireIgnition.ignite(player, stack);
        }
        return stack;
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (entity instanceof Player player) {
            // Putting anything in the off hand cancels the charge immediately; otherwise the
            // remaining ticks are passed on each tick.
            if (!player.getOffhandItem().isEmpty()) {
                player.stopUsingItem();
                return;
            }
            CampfireIgnition.charging(player, remainingUseDuration);
        }
    }
}

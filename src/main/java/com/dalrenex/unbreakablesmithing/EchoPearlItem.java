/*
 * Makes the pearl a hold-to-charge item that teleports after CHARGE_TICKS of continuous use. On
 * the server, use() opens a charge through EchoTeleport; on the client, it only checks the same
 * preconditions, so both sides agree whether using starts. finishUsingItem hands off to complete,
 * and releasing early aborts. The returned stack is never consumed, because fuel comes from
 * elsewhere in the inventory.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

public final class EchoPearlItem extends Item {
    /**
     * At 20 ticks per second, 100 ticks is five seconds. EchoTeleport also uses this value as the
     * minimum use time and as the short cooldown applied when a search begins.
     */
    public static final int CHARGE_TICKS = 100;

    public EchoPearlItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            // Returning FAIL before startUsingItem means no use begins when the charge is refused,
            // so finishUsingItem and releaseUsing are never reached for it.
            if (!EchoTeleport.start(serverPlayer, hand)) return InteractionResult.FAIL;
        } else if (!EchoTeleport.canStart(player, hand)) {
            return InteractionResult.FAIL;
        }
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return CHARGE_TICKS;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Only the server completes the charge; on the client this just returns the stack
        // unchanged.
        if (entity instanceof ServerPlayer player) EchoTeleport.complete(player, stack);
        return stack;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (entity instanceof ServerPlayer player) EchoTeleport.abort(player);
        return false;
    }
}

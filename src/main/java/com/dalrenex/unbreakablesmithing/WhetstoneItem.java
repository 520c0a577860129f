/*
 * Off-hand whetstone that, when used, restores durability to damaged gear in the main hand;
 * WhetstoneRepair decides the pairing, the repair amount and the consumption.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Off-hand whetstone that repairs the damaged main-hand item on use. */
public final class WhetstoneItem extends Item {
    public WhetstoneItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean canRepair(Player player) {
        return WhetstoneRepair.isRepairItem(player.getOffhandItem())
                && WhetstoneRepair.validGear(player.getMainHandItem());
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Use from the main hand, or with no valid damaged gear in the main hand, passes to other
        // handlers.
        if (hand != InteractionHand.OFF_HAND || !canRepair(player)) return InteractionResult.PASS;
        ItemStack whetstone = player.getOffhandItem();
        // During the 4-tick cooldown the use is still reported as consumed but does nothing.
        if (player.getCooldowns().isOnCooldown(whetstone)) return InteractionResult.CONSUME;
        // Only the server changes items; the client just reports the use as consumed.
        if (level instanceof ServerLevel) {
            ItemStack gear = player.getMainHandItem();
            // Plain whetstones restore 100 damage and echo ones 300, clamped at zero: damage 250
            // falls to 150, or to 0 with echo.
            gear.setDamageValue(Math.max(0, gear.getDamageValue() - WhetstoneRepair.perUse(whetstone)));
            player.getCooldowns().addCooldown(whetstone, 4);
            // Creative players keep the whetstone. Otherwise a durable one takes 100 damage and
            // others shrink by one, and a worn-out one leaves the off-hand empty.
            if (!player.getAbilities().instabuild) player.setItemInHand(hand, WhetstoneRepair.consume(whetstone, 1));
            level.playSound(null, player.blockPosition(), SoundEvents.GRINDSTONE_USE,
                    SoundSource.PLAYERS, 1f, 1f);
            // Sends the changed stacks to the client right away.
            player.containerMenu.broadcastChanges();
        }
        return InteractionResult.CONSUME;
    }
}

/*
 * Client checks for whether the player lacks the combat progress that an item requires, and the
 * red warning text to show when it does. Creative and spectator players are never locked, and a
 * requirement of 0 never locks.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.CombatProgression;

import net.minecraft.ChatFormatting;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Shared client feedback for the combat-readiness lock. */
public final class CombatLock {
    private CombatLock() {
    }

    public static boolean locked(LocalPlayer player, ItemStack stack) {
        return player != null && !player.isCreative() && !player.isSpectator()
                && CombatProgression.required(stack) > 0
                && CombatProgression.count(player.getStats()) < CombatProgression.required(stack);
    }

    public static boolean locked(LocalPlayer player) {
        return player != null && locked(player, player.getMainHandItem());
    }

    public static Component warning(LocalPlayer player, ItemStack stack) {
        // A requirement of exactly 50 picks the shield message and any other the sword message;
        // the player's current count fills the text.
        return Component.translatable(CombatProgression.required(stack) == 50
                        ? "tooltip.smithing_progression.shield_unusable"
                        : "tooltip.smithing_progression.sword_unusable",
                CombatProgression.count(player.getStats()))
                .withStyle(ChatFormatting.RED);
    }
}

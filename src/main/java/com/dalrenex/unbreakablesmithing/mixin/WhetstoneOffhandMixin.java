/*
 * When a player's offhand inventory slot holds a stack that WhetstoneRepair.isRepairItem accepts,
 * both getOffhandItem and getItemInHand(OFF_HAND) return that stack straight from the inventory.
 * Entities that are not players, and main-hand lookups, go through vanilla.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.WhetstoneRepair;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class WhetstoneOffhandMixin {
    @Inject(method = "getOffhandItem", at = @At("HEAD"), cancellable = true)
    private void smithingProgression$repairOffhand(CallbackInfoReturnable<ItemStack> cir) {
        if (!((Object) this instanceof Player player)) {
            return;
        }
        // Inventory slot 40 is the offhand slot
        ItemStack stone = player.getInventory().getItem(Inventory.SLOT_OFFHAND);
        // If the check fails, the method returns without setting a value and vanilla resolves the
        // offhand item.
        if (WhetstoneRepair.isRepairItem(stone)) {
            cir.setReturnValue(stone);
        }
    }

    @Inject(method = "getItemInHand", at = @At("HEAD"), cancellable = true)
    private void smithingProgression$repairUseHand(InteractionHand hand,
            CallbackInfoReturnable<ItemStack> cir) {
        // The main hand is never redirected, so only off-hand lookups by players reach the slot
        // check.
        if (hand != InteractionHand.OFF_HAND || !((Object) this instanceof Player player)) {
            return;
        }
        ItemStack stone = player.getInventory().getItem(Inventory.SLOT_OFFHAND);
        if (WhetstoneRepair.isRepairItem(stone)) {
            cir.setReturnValue(stone);
        }
    }
}

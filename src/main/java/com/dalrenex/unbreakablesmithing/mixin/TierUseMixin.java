/*
 * Stops a player from using or equipping an item that TierProgression.allowed rejects, by hooking
 * four LivingEntity methods at their start. Each hook returns early for entities that are not
 * players, so mobs keep vanilla behaviour. Only the item-use hook also calls
 * TierProgression.locked, while the equip, dispenser and stab hooks just force false.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.TierProgression;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class TierUseMixin {
    @Inject(method = "startUsingItem", at = @At("HEAD"), cancellable = true)
    private void smithing$use(InteractionHand hand, CallbackInfo ci) {
        if (!((Object) this instanceof Player player)) {
            return;
        }
        // The stack is looked up through the given hand, and cancelling at HEAD means the use
        // never starts.
        if (!TierProgression.allowed(player, player.getItemInHand(hand))) {
            TierProgression.locked(player, player.getItemInHand(hand));
            ci.cancel();
        }
    }

    @Inject(method = "isEquippableInSlot", at = @At("HEAD"), cancellable = true)
    private void smithing$equip(ItemStack stack, EquipmentSlot slot, CallbackInfoReturnable<Boolean> cir) {
        if (!((Object) this instanceof Player player)) {
            return;
        }
        // The slot argument is ignored, so a rejected stack is refused for every equipment slot.
        if (!TierProgression.allowed(player, stack)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "canEquipWithDispenser", at = @At("HEAD"), cancellable = true)
    private void smithing$dispenser(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        if (!((Object) this instanceof Player player)) {
            return;
        }
        // Returning false keeps a dispenser from fitting the rejected stack onto the player.
        if (!TierProgression.allowed(player, stack)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "stabAttack", at = @At("HEAD"), cancellable = true)
    private void smithing$stab(EquipmentSlot slot, Entity target, float damage, boolean dealsDamage,
            boolean dealsKnockback, boolean dismounts, CallbackInfoReturnable<Boolean> cir) {
        if (!((Object) this instanceof Player player)) {
            return;
        }
        // The check uses the stack in the attacking slot, so a stab with a rejected item returns
        // false without running the vanilla attack.
        if (!TierProgression.allowed(player, player.getItemBySlot(slot))) {
            cir.setReturnValue(false);
        }
    }
}

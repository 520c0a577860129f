/*
 * Blocks living entities from using broken items. A broken item cannot start or continue being
 * used, unless BrokenEquipment.grinding allows it, and it cannot block, power gliding or make a
 * stab attack.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BrokenEquipment;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class BrokenLivingMixin {
  @Inject(method = "startUsingItem", at = @At("HEAD"), cancellable = true)
  private void smithing$noStart(InteractionHand hand, CallbackInfo callback) {
    var entity = (LivingEntity) (Object) this;
    var stack = entity.getItemInHand(hand);
    if (BrokenEquipment.broken(stack) && !BrokenEquipment.grinding(entity, stack)) callback.cancel();
  }

  @Inject(method = "updateUsingItem", at = @At("HEAD"), cancellable = true)
  private void smithing$stopUse(ItemStack stack, CallbackInfo callback) {
    var entity = (LivingEntity) (Object) this;
    // stopUsingItem comes before the cancel, so the entity drops its use state instead of staying
    // mid-use on a broken item.
    if (BrokenEquipment.broken(stack) && !BrokenEquipment.grinding(entity, stack)) { entity.stopUsingItem(); callback.cancel(); }
  }

  @Inject(method = "getItemBlockingWith", at = @At("RETURN"), cancellable = true)
  private void smithing$noBlock(CallbackInfoReturnable<ItemStack> callback) {
    // A null result means no blocking item, so a broken shield stops blocking. The null check
    // avoids testing an absent return value.
    if (callback.getReturnValue() != null && BrokenEquipment.broken(callback.getReturnValue())) callback.setReturnValue(null);
  }

  @Inject(method = "canGlideUsing", at = @At("HEAD"), cancellable = true)
  private static void smithing$noGlide(ItemStack stack, EquipmentSlot slot, CallbackInfoReturnable<Boolean> callback) {
    // The hook is static, matching the static target, and decides per stack and slot.
    if (BrokenEquipment.broken(stack)) callback.setReturnValue(false);
  }

  @Inject(method = "stabAttack", at = @At("HEAD"), cancellable = true)
  private void smithing$noStab(EquipmentSlot slot, Entity target, float damage, boolean dealsDamage, boolean dealsKnockback, boolean dismounts, CallbackInfoReturnable<Boolean> callback) {
    // Checks the item in the slot making the stab, not the main hand in general.
    if (BrokenEquipment.broken(((LivingEntity) (Object) this).getItemBySlot(slot))) callback.setReturnValue(false);
  }
}

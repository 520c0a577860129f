/*
 * Keeps the enchantments of broken stacks from applying. Per-item effect iteration is cancelled
 * for a broken stack. The equipped enchantment level is recomputed without broken items.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BrokenEquipment;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnchantmentHelper.class)
public abstract class BrokenEnchantmentMixin {
  @Inject(method = "runIterationOnItem(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/EquipmentSlot;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/enchantment/EnchantmentHelper$EnchantmentInSlotVisitor;)V", at = @At("HEAD"), cancellable = true)
  private static void smithing$noEffects(ItemStack stack, EquipmentSlot slot, LivingEntity entity, @Coerce Object visitor, CallbackInfo callback) {
    // Cancelling at HEAD means the visitor sees none of this stack's enchantments.
    if (BrokenEquipment.broken(stack)) callback.cancel();
  }

  @Inject(method = "getEnchantmentLevel", at = @At("HEAD"), cancellable = true)
  private static void smithing$noEquippedLevel(Holder<Enchantment> enchantment, LivingEntity entity, CallbackInfoReturnable<Integer> callback) {
    var level = 0;
    var skipped = false;
    // Takes the highest level over the enchantment's slot items and skips broken ones. Example: a
    // broken helmet at level 3 and boots at level 1 give 1.
    for (var stack : enchantment.value().getSlotItems(entity).values()) {
      if (BrokenEquipment.broken(stack)) { skipped = true; continue; }
      level = Math.max(level, EnchantmentHelper.getItemEnchantmentLevel(enchantment, stack));
    }
    // The vanilla result stands when no item was skipped.
    if (skipped) callback.setReturnValue(level);
  }
}

/*
 * Dispensers holding a broken stack get the NOOP behavior, so the item's own dispense behavior is
 * never looked up or run.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BrokenEquipment;

import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DispenserBlock.class)
public abstract class BrokenDispenserMixin {
  @Inject(method = "getDispenseMethod", at = @At("HEAD"), cancellable = true)
  private void smithing$noBrokenUse(Level level, ItemStack stack, CallbackInfoReturnable<DispenseItemBehavior> callback) {
    if (BrokenEquipment.broken(stack)) callback.setReturnValue(DispenseItemBehavior.NOOP);
  }
}

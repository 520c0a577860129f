/*
 * After the anvil builds its result, passes the result item in slot 2 and the two inputs in slots
 * 0 and 1 to BrokenEquipment.inherit.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BrokenEquipment;

import net.minecraft.world.inventory.AnvilMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AnvilMenu.class)
public abstract class BrokenAnvilRepairMixin {
  @Inject(method = "createResult", at = @At("TAIL"))
  private void smithing$keepBroken(CallbackInfo callback) {
    var menu = (AnvilMenu) (Object) this;
    // Runs at TAIL, so slot 2 already holds the computed result.
    BrokenEquipment.inherit(menu.getSlot(2).getItem(), menu.getSlot(0).getItem(), menu.getSlot(1).getItem());
  }
}

/*
 * Each item entity the server level adds is handed to FiberActions.dropped.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.FiberActions;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerLevel.class)
public class FiberHarvestLootMixin {
  @Inject(method = "addFreshEntity", at = @At("RETURN"))
  private void smithing$loot(Entity entity, CallbackInfoReturnable<Boolean> callback) {
    // A false return means the entity was not added, so rejected spawns are skipped.
    if (callback.getReturnValueZ() && entity instanceof ItemEntity item) FiberActions.dropped((ServerLevel) (Object) this, item);
  }
}

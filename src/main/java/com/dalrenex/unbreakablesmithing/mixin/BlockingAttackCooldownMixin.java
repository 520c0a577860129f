/*
 * Scales the attack strength delay for players when BlockingAttacks allows it.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BlockingAttacks;
import com.dalrenex.unbreakablesmithing.SPConfig;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public class BlockingAttackCooldownMixin {
  @Inject(method = "getCurrentItemAttackStrengthDelay", at = @At("RETURN"), cancellable = true)
  private void smithing$slowerBlockingAttacks(CallbackInfoReturnable<Float> callback) {
    // Example: a vanilla delay of 12.5 with a multiplier of 2 returns 25. Otherwise the delay is
    // left unchanged.
    if (BlockingAttacks.allowed((Player) (Object) this))
      callback.setReturnValue((float) (callback.getReturnValueF() * SPConfig.n("Blocking attack cooldown multiplier")));
  }
}

/*
 * Lowers attack damage, armor and armor toughness by RepairRules.loss for the entity.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.RepairRules;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class DurabilityAttributesMixin {
  @Inject(method = "getAttributeValue", at = @At("RETURN"), cancellable = true)
  private void smithing$condition(Holder<Attribute> attribute, CallbackInfoReturnable<Double> callback) {
    // The holders are compared by identity with the vanilla constants, and other attributes pass
    // through.
    if (attribute == Attributes.ATTACK_DAMAGE || attribute == Attributes.ARMOR || attribute == Attributes.ARMOR_TOUGHNESS) {
      // Example: a value of 7 with a loss of 9 returns 0, never a negative number.
      callback.setReturnValue(Math.max(0d, callback.getReturnValue() - RepairRules.loss((LivingEntity) (Object) this, attribute)));
    }
  }
}

/*
 * Changes how much damage a shield takes when it blocks a hit, by wrapping the hurtAndBreak call
 * inside BlocksAttacks.hurtBlockingItem. The vanilla amount goes through ShieldEnchantments.wear
 * first, then through ArmorSets.reducedWear keyed by shieldWear. The final amount is handed to the
 * original call with the same shield, entity and slot.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ArmorSets;
import com.dalrenex.unbreakablesmithing.ShieldEnchantments;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlocksAttacks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * The wear a raised shield takes from a blocked hit goes through the shield enchantments and the
 * armor set's shieldWear bonus.
 */
@Mixin(BlocksAttacks.class)
public abstract class ShieldBlockWearMixin {
    @WrapOperation(method = "hurtBlockingItem", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/ItemStack;hurtAndBreak(ILnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/EquipmentSlot;)V"))
    private void smithing$blockWear(ItemStack shield, int amount, LivingEntity entity, EquipmentSlot slot,
            Operation<Void> original) {
        // The set bonus sees the amount already changed by the enchantments, not the vanilla
        // amount.
        original.call(shield, ArmorSets.reducedWear(entity, ShieldEnchantments.wear(shield, entity, amount, true), "shieldWear"), entity, slot);
    }
}

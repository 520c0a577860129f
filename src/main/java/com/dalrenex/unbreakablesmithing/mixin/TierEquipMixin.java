/*
 * Stops equipping an item through Equippable.swapWithEquipmentSlot when TierProgression does not
 * allow it for the player. The player gets a lock notice and the method returns FAIL before any
 * slot is swapped.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.TierProgression;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Equippable.class)
public abstract class TierEquipMixin {
    @Inject(method = "swapWithEquipmentSlot", at = @At("HEAD"), cancellable = true)
    private void smithing$equip(
            ItemStack item, Player player, CallbackInfoReturnable<InteractionResult> callback
    ) {
        // Allowed items fall through to the vanilla swap unchanged.
        if (!TierProgression.allowed(player, item)) {
            TierProgression.locked(player, item);
            callback.setReturnValue(InteractionResult.FAIL);
        }
    }
}

/*
 * Blocks taking a smithing result when TierProgression.allowed rejects the player for the stack in
 * slot 1, both for a normal pickup and for a shift-click. Both hooks target ItemCombinerMenu,
 * which other combiner menus share, so each one first returns unless the instance is a
 * SmithingMenu.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.TierProgression;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemCombinerMenu.class)
public abstract class TierSmithingPickupMixin {
    @Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true)
    private void smithing$base(Player player, boolean hasStack, CallbackInfoReturnable<Boolean> cir) {
        if (!((Object) this instanceof SmithingMenu menu)) {
            return;
        }
        // On a refusal, locked gets the same slot-1 stack, and then mayPickup is forced to false
        // so the result stays in its slot.
        if (!TierProgression.allowed(player, menu.getSlot(1).getItem())) {
            TierProgression.locked(player, menu.getSlot(1).getItem());
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
    private void smithing$shift(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        // Slot 3 is the smithing result slot
        if (index != 3 || !((Object) this instanceof SmithingMenu menu)) {
            return;
        }
        // Returning EMPTY skips the vanilla quick-move, so nothing is moved, and unlike mayPickup
        // no locked call is made.
        if (!TierProgression.allowed(player, menu.getSlot(1).getItem())) {
            cir.setReturnValue(ItemStack.EMPTY);
        }
    }
}

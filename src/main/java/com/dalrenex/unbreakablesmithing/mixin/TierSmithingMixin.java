/*
 * Before a smithing result is taken, this passes three things to TierProgression.upgraded: the
 * player, a SmithingRecipeInput rebuilt from the menu's three input slots, and the taken stack.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.TierProgression;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SmithingRecipeInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SmithingMenu.class)
public abstract class TierSmithingMixin {
    /**
     * Injecting at HEAD means the template, base and addition slots still hold their items,
     * because onTake has not yet consumed them.
     */
    @Inject(method = "onTake", at = @At("HEAD"))
    private void smithing$upgrade(Player player, ItemStack taken, CallbackInfo ci) {
        SmithingMenu menu = (SmithingMenu) (Object) this;
        TierProgression.upgraded(player, new SmithingRecipeInput(
                menu.getSlot(0).getItem(), menu.getSlot(1).getItem(), menu.getSlot(2).getItem()), taken);
    }
}

/*
 * Gives any shield stack without a custom name the display name from the key
 * item.smithing_progression.wooden_shield, falling back to "Wooden Shield" when no translation
 * exists.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class WoodenShieldNameMixin {
    @Inject(method = "getHoverName", at = @At("HEAD"), cancellable = true)
    private void smithing$woodenShield(CallbackInfoReturnable<Component> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // Renamed shields skip this branch, so vanilla getHoverName still shows the chosen name.
        if (stack.is(Items.SHIELD) && !stack.has(DataComponents.CUSTOM_NAME)) {
            cir.setReturnValue(Component.translatableWithFallback(
                    "item.smithing_progression.wooden_shield", "Wooden Shield"));
        }
    }
}

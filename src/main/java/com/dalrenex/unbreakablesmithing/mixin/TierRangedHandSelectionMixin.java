/*
 * Redirects the ItemStack.is checks inside the first-person hand renderer's hand-selection and
 * charged-crossbow methods so that tiered bows and crossbows match the vanilla bow and crossbow,
 * while every other comparison falls through to the original is call.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.TierBowItem;
import com.dalrenex.unbreakablesmithing.TierCrossbowItem;

import net.minecraft.client.player.FirstPersonHandsAndItems;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(FirstPersonHandsAndItems.class)
public abstract class TierRangedHandSelectionMixin {
    /**
     * Matches by identity against the vanilla constants, so only checks naming Items.CROSSBOW or
     * Items.BOW are widened; a TierCrossbowItem tested against Items.BOW still goes to stack.is.
     */
    private static boolean smithingProgression$rangedMatch(ItemStack stack, Object item) {
        if (item == Items.CROSSBOW && stack.getItem() instanceof TierCrossbowItem) {
            return true;
        }
        if (item == Items.BOW && stack.getItem() instanceof TierBowItem) {
            return true;
        }
        // The redirected call sites must pass an Item here, since the cast throws
        // ClassCastException for any other object.
        return stack.is((Item) item);
    }

    // Lets tiered bows and crossbows count as the vanilla ones when choosing which hands to render.
    @Redirect(
            method = { "evaluateWhichHandsToRender", "isChargedCrossbow" },
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;is(Ljava/lang/Object;)Z")
    )
    private static boolean smithingProgression$selectRangedHands(ItemStack stack, Object item) {
        // Every is(Object) call in both named methods lands here.
        return smithingProgression$rangedMatch(stack, item);
    }
}

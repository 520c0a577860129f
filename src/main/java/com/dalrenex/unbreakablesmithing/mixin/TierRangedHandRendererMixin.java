/*
 * Makes the first-person hand renderer treat tier crossbows and tier bows as the vanilla crossbow
 * and bow by routing the ItemStack.is checks in submitArmWithItem through one matcher.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.TierBowItem;
import com.dalrenex.unbreakablesmithing.TierCrossbowItem;

import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(FirstPersonHandsAndItemsRenderer.class)
public abstract class TierRangedHandRendererMixin {
    // Tier bows and crossbows render like their vanilla counterparts.
    private static boolean smithingProgression$rangedMatch(ItemStack stack, Object expected) {
        // The expected item is compared by identity with the vanilla instances, so a tier item
        // only matches its own vanilla kind.
        if (expected == Items.CROSSBOW && stack.getItem() instanceof TierCrossbowItem) return true;
        if (expected == Items.BOW && stack.getItem() instanceof TierBowItem) return true;
        // Any other comparison keeps the ordinary is result.
        return stack.is((Item) expected);
    }
    /**
     * With no ordinal set, every matching is call in the method is replaced.
     */
    @Redirect(method = "submitArmWithItem", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;is(Ljava/lang/Object;)Z"))
    private boolean smithingProgression$renderTierCrossbow(ItemStack stack, Object expected) {
        return smithingProgression$rangedMatch(stack, expected);
    }
}

package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.client.GameplayTips;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

// Priority 900 applies this before RepairTooltipMixin, whose cancelling RETURN inject would
// otherwise end the method before the tips of damageable items are added.
@Mixin(value = ItemStack.class, priority = 900)
public abstract class GameplayTipTooltipMixin {
    /**
     * Appends tips after the vanilla tooltip has been built.
     */
    @ModifyReturnValue(method = "getTooltipLines", at = @At("RETURN"))
    private List<Component> smithing$tips(List<Component> tooltip) {
        List<Component> tips = GameplayTips.forItem((ItemStack) (Object) this);
        // With no tips the original list is returned unchanged, and no copy is made.
        if (tips.isEmpty()) return tooltip;

        // Copies the list because the returned one may be immutable.
        List<Component> lines = new ArrayList<>(tooltip);
        lines.addAll(tips);
        return lines;
    }
}

package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.client.GameplayTips;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class GameplayTipTooltipMixin {
    /**
     * Appends tips after the vanilla tooltip has been built.
     */
    @Inject(method = "getTooltipLines", at = @At("RETURN"), cancellable = true)
    private void smithing$tips(Item.TooltipContext context, Player player, TooltipFlag flag, CallbackInfoReturnable<List<Component>> callback) {
        List<Component> tips = GameplayTips.forItem((ItemStack) (Object) this);
        // With no tips the original list is returned unchanged, and no copy is made.
        if (tips.isEmpty()) return;

        // Copies the list because the returned one may be immutable.
        List<Component> lines = new ArrayList<>(callback.getReturnValue());
        lines.addAll(tips);
        callback.setReturnValue(lines);
    }
}

package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.client.CombatLock;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Priority 900 puts this change of the returned list ahead of the default-priority tooltip
 * injections, which cancel at RETURN and so end the method for any injection after them.
 */
@Mixin(value = ItemStack.class, priority = 900)
public abstract class ClientSwordTooltipMixin {
    @ModifyReturnValue(method = "getTooltipLines", at = @At("RETURN"))
    private List<Component> smithing$unusableSword(List<Component> tooltip) {
        // The lock is checked against the local client player, not the tooltip's player argument.
        var local = Minecraft.getInstance().player;
        if (!CombatLock.locked(local, (ItemStack) (Object) this)) { return tooltip; }
        List<Component> lines = new ArrayList<>(tooltip);
        // The warning goes at index 1, just under the item name; a copy is made because the
        // returned list is not modified in place.
        lines.add(1, CombatLock.warning(local, (ItemStack) (Object) this));
        return lines;
    }
}

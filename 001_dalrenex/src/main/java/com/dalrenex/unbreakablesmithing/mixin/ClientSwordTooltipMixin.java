package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.client.CombatLock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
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
public abstract class ClientSwordTooltipMixin {
    @Inject(method = "getTooltipLines", at = @At("RETURN"), cancellable = true)
    private void smithing$unusableSword(
            Item.TooltipContext context, Player player, TooltipFlag flag,
            CallbackInfoReturnable<List<Component>> callback) {
        // The lock is checked against the local client player, not the tooltip's player argument.
        var local = Minecraft.getInstance().player;
        if (!CombatLock.locked(local, (ItemStack) (Object) this)) { return; }
        List<Component> lines = new ArrayList<>(callback.getReturnValue());
        // The warning goes at index 1, just under the item name; a copy is made because the
        // returned list is not modified in place.
        lines.add(1, CombatLock.warning(local, (ItemStack) (Object) this));
        callback.setReturnValue(lines);
    }
}

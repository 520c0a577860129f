/*
 * Hooks the grindstone menu in two places. After construction, it hands the menu, its repairSlots
 * container and the level access to WhetstoneSlots.install. At the start of computeResult, it
 * tries a whetstone repair, then an equipment salvage. The first non-empty result replaces the
 * game's own result; when both are empty, the vanilla computation runs unchanged.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.EquipmentSalvage;
import com.dalrenex.unbreakablesmithing.WhetstoneRepair;
import com.dalrenex.unbreakablesmithing.WhetstoneSlots;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Whetstone repair and flint salvage in the grindstone's own slots. */
@Mixin(GrindstoneMenu.class)
public abstract class GrindstoneMenuMixin {
    @Shadow @Final Container repairSlots;

    /**
     * At TAIL the grindstone's own slots and repairSlots are already set up when install runs.
     */
    @Inject(method = "<init>(ILnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/world/inventory/ContainerLevelAccess;)V", at = @At("TAIL"))
    private void smithing$whetstoneSlots(int id, Inventory inventory, ContainerLevelAccess access, CallbackInfo ci) {
        WhetstoneSlots.install((GrindstoneMenu) (Object) this, repairSlots, access);
    }

    @Inject(method = "computeResult", at = @At("HEAD"), cancellable = true)
    private void smithing$whetstoneResult(ItemStack left, ItemStack right, CallbackInfoReturnable<ItemStack> ci) {
        // Whetstone repair is tried first, so a pair that both helpers would accept becomes a
        // repair.
        ItemStack result = WhetstoneRepair.result(left, right);
        if (result.isEmpty()) result = EquipmentSalvage.result(left, right);
        if (!result.isEmpty()) ci.setReturnValue(result);
    }
}

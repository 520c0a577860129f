/*
 * Forces vanilla first-person hands for the local player whenever
 * FirstPersonCompat.needsVanillaHands says so, by overriding three decisions of the targeted
 * first-person LogicHandler class. @Pseudo lets the mixin apply by class name and be skipped when
 * that class is absent. The three HEAD hooks share one condition: show vanilla hands returns true,
 * dynamic hands returns false, and hiding arms and items returns true. When the condition is
 * false, none of them sets a value and the target's own logic runs.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.client.FirstPersonCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "dev.tr7zw.firstperson.LogicHandler", remap = false)
public abstract class SpearFirstPersonCompatMixin {
    /**
     * Returning true here before the target's body makes vanilla hand rendering win whenever the
     * condition holds.
     */
    @Inject(method = "showVanillaHands()Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void smithing$nativeSpearHands(CallbackInfoReturnable<Boolean> callback) {
        if (FirstPersonCompat.needsVanillaHands(Minecraft.getInstance().player)) {
            callback.setReturnValue(true);
        }
    }

    /**
     * Turns dynamic hands off under the same condition, so the two rendering paths are not both
     * active.
     */
    @Inject(method = "dynamicHandsEnabled()Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void smithing$keepSpearVisible(CallbackInfoReturnable<Boolean> callback) {
        if (FirstPersonCompat.needsVanillaHands(Minecraft.getInstance().player)) {
            callback.setReturnValue(false);
        }
    }

    /**
     * Any entity other than the local player falls through to the target's logic, so only the
     * local player's view changes.
     */
    @Inject(method = "hideArmsAndItems"
            + "(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;"
            + "Lnet/minecraft/world/item/ItemStack;)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void smithing$singleCustomHandPass(
            LivingEntity entity,
            ItemStack mainHand,
            ItemStack offHand,
            CallbackInfoReturnable<Boolean> callback
    ) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Hide the first-person mod's own arms and items for the local player while vanilla hands are used.
        if (entity == player && FirstPersonCompat.needsVanillaHands(player)) {
            callback.setReturnValue(true);
        }
    }
}

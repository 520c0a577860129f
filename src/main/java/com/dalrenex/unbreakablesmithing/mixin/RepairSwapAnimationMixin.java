/*
 * Hooks the first-person renderer's check for whether a changed held item should replace the shown
 * one instantly, and forces true during an active repair when both stacks pass the session's
 * accepts test.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.Maintenance;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Keeps the first-person pose steady while both stacks belong to the active repair session. */
@Mixin(ItemInHandRenderer.class)
public abstract class RepairSwapAnimationMixin {

    @Inject(method = "shouldInstantlyReplaceVisibleItem", at = @At("HEAD"), cancellable = true)
    private void smithing$keepGrindingPose(ItemStack before, ItemStack after,
                                           CallbackInfoReturnable<Boolean> ci) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Without a local player there is no session to look up, so vanilla decides.
        if (player == null) return;
        Maintenance.Session session = Maintenance.session(player);
        // All four conditions must hold: a session, an item in use, and both the old and the new
        // stack accepted; if either stack is rejected, vanilla's usual comparison still applies.
        if (session != null && player.isUsingItem()
                && session.accepts(player, before)
                && session.accepts(player, after)) {
            // Returning true skips the lower-and-raise swap animation that would otherwise play
            // each time the held stack changes during the session.
            ci.setReturnValue(true);
        }
    }
}

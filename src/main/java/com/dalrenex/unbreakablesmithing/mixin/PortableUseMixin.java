/*
 * Intercepts the client's right-click before vanilla chooses what to use. A possible whetstone
 * repair selects the off hand; otherwise sneaking with a shield tier of 0 or higher lets
 * ShieldAbilities.bashHand pick the hand. The chosen hand goes straight to gameMode.useItem and
 * vanilla startUseItem is cancelled, while any other click falls through to vanilla.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ShieldAbilities;
import com.dalrenex.unbreakablesmithing.ShieldBenefits;
import com.dalrenex.unbreakablesmithing.WhetstoneItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Starts a held whetstone repair or sneaking shield bash through normal client item interaction. */
@Mixin(value = Minecraft.class, priority = 900)
public abstract class PortableUseMixin {
    @Shadow public LocalPlayer player;
    @Shadow public MultiPlayerGameMode gameMode;
    /**
     * Set to 4 below after a forced use, so a held button does not repeat the use immediately.
     */
    @Shadow private int rightClickDelay;

    @Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
    private void smithingProgression$portableUse(CallbackInfo callback) {
        // Skips the hook while the player or controller is absent, while an item is already in
        // use, or for spectators.
        if (player == null || gameMode == null || player.isUsingItem() || player.isSpectator()) return;
        InteractionHand hand = null;
        // Whetstone repair is checked first, so it wins when both a repair and a bash would apply.
        if (WhetstoneItem.canRepair(player)) {
            hand = InteractionHand.OFF_HAND;
        } else if (player.isShiftKeyDown() && ShieldBenefits.heldTier(player) >= 0) {
            hand = ShieldAbilities.bashHand(player);
        }
        // No hand chosen, including a null from bashHand, leaves the click to vanilla.
        if (hand == null) return;

        /* Use the item in the chosen hand directly and skip the vanilla use handling. */
        rightClickDelay = 4;
        gameMode.useItem(player, hand);
        callback.cancel();
    }
}

/*
 * Swaps the vanilla attack indicator for the shield bash cooldown. Just before extractCrosshair
 * reads the attack-indicator option, it checks the local player for a held shield and a running
 * cooldown. It then draws ShieldBashIndicator with the remaining ticks, the full length and the
 * partial tick, and cancels extractCrosshair from that point. Without a shield or a cooldown,
 * vanilla continues and draws its own indicator.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ShieldBashDisplay;
import com.dalrenex.unbreakablesmithing.ShieldBenefits;
import com.dalrenex.unbreakablesmithing.client.ShieldBashIndicator;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws the shield bash cooldown in place of the attack indicator while a shield is held and the bash is cooling down. */
@Mixin(Hud.class)
public abstract class ShieldBashHudMixin {
    @Shadow @Final private Minecraft minecraft;

    /**
     * Injecting at the attackIndicator call instead of HEAD lets the crosshair code before that
     * call run first.
     */
    @Inject(method = "extractCrosshair",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/Options;attackIndicator()Lnet/minecraft/client/OptionInstance;"),
            cancellable = true)
    private void smithingProgression$bashIndicator(GuiGraphicsExtractor graphics, DeltaTracker delta, CallbackInfo callback) {
        LocalPlayer player = minecraft.player;
        // A held tier below 0 counts as no shield, the same rule the client use hook applies.
        if (player == null || player.isSpectator() || ShieldBenefits.heldTier(player) < 0) return;
        ShieldBashDisplay display = (ShieldBashDisplay) player;
        int remaining = display.smithingProgression$getBashRemaining();
        // With no cooldown left, vanilla's indicator is drawn as usual.
        if (remaining <= 0) return;
        ShieldBashIndicator.draw(graphics, remaining, display.smithingProgression$getBashDuration(),
                delta.getGameTimeDeltaPartialTick(false));
        callback.cancel();
    }
}

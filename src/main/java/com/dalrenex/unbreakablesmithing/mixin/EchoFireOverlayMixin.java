/*
 * Client-side: skips drawing the first-person fire overlay whenever ArmorBenefits.fullEcho returns
 * true for the local player.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ArmorBenefits;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ScreenEffectRenderer.class)
public abstract class EchoFireOverlayMixin {
    @Inject(method = "submitFire", at = @At("HEAD"), cancellable = true)
    private static void smithingProgression$hideEchoFlames(PoseStack poseStack, SubmitNodeCollector collector, TextureAtlasSprite sprite, CallbackInfo callback) {
        // The renderer's arguments carry no player, so the local player is read from the client
        // instance. It is null while no world is loaded, and then the overlay draws as usual.
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && ArmorBenefits.fullEcho(player)) {
            // Cancelling at HEAD skips the whole submitFire call for this frame; this hook changes
            // nothing beyond what is drawn.
            callback.cancel();
        }
    }
}

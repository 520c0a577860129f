package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.BlockingAttacks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets attack clicks through while the player raises a shield and blocking attacks are allowed. */
@Mixin(Minecraft.class)
public abstract class BlockingAttackInputMixin {
    @Shadow public LocalPlayer player;
    @Shadow @Final public Options options;

    /**
     * This body never runs, because Mixin binds the call to Minecraft's own startAttack.
     */
    @Shadow private boolean startAttack() { throw new AssertionError(); }

    /**
     * Runs before the game drops the attack clicks made while an item is in use.
     */
    @Inject(method = "handleKeybinds", at = @At("HEAD"))
    private void smithing$attackWhileBlocking(CallbackInfo callback) {
        // Drains every queued attack click at HEAD, starting one attack for each, before vanilla
        // sees them. When not allowed, the clicks are left for vanilla as usual.
        if (BlockingAttacks.allowed(player)) while (options.keyAttack.consumeClick()) startAttack();
    }
}

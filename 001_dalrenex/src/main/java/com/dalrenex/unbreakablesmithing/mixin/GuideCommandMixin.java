/*
 * Adds client-side "skip" commands for the progression guide in two ways. After handleCommands
 * applies the server's command tree, literal nodes are registered under both casings of the root
 * so they exist in the client dispatcher. When a typed command is about to be sent, sendCommand is
 * intercepted, and a matching string is handled locally and never sent. Both paths use the same
 * two ProgressionGuide actions: skipStep for "skip" and skip for "skip help".
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.client.ProgressionGuide;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ClientSuggestionProvider;
import net.minecraft.network.protocol.game.ClientboundCommandsPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class GuideCommandMixin {
    /**
     * Runs at TAIL, so the literals are added to the dispatcher as it stands after the packet has
     * been handled.
     */
    @Inject(method = "handleCommands", at = @At("TAIL"))
    private void smithing$guideCommands(ClientboundCommandsPacket packet, CallbackInfo ci) {
        CommandDispatcher<ClientSuggestionProvider> dispatcher = ((ClientPacketListener) (Object) this).getCommands();
        for (String root : new String[]{"Smithing_Progression", "smithing_progression"}) {
            dispatcher.register(LiteralArgumentBuilder.<ClientSuggestionProvider>literal(root)
                    .then(LiteralArgumentBuilder.<ClientSuggestionProvider>literal("skip")
                            .executes(context -> {
                                ProgressionGuide.skipStep(Minecraft.getInstance());
                                // Brigadier treats the returned count of 1 as success.
                                return 1;
                            })
                            .then(LiteralArgumentBuilder.<ClientSuggestionProvider>literal("help")
                                    .executes(context -> {
                                        ProgressionGuide.skip(Minecraft.getInstance());
                                        return 1;
                                    }))));
        }
    }

    @Inject(method = "sendCommand", at = @At("HEAD"), cancellable = true)
    private void smithing$skipHelp(String command, CallbackInfo ci) {
        // The step check comes first, so a string that both predicates accept runs skipStep only.
        if (ProgressionGuide.isSkipStepCommand(command)) {
            ProgressionGuide.skipStep(Minecraft.getInstance());
            // Cancelling at HEAD stops the command from reaching the server.
            ci.cancel();
        } else if (ProgressionGuide.isSkipCommand(command)) {
            ProgressionGuide.skip(Minecraft.getInstance());
            ci.cancel();
        }
    }
}

/*
 * Lets players run "SP skip help" or "sp skip help" to skip the tutorial, handled entirely on the
 * client. After each command tree from the server is applied, both spellings are registered so
 * they parse and show up in suggestions. Outgoing commands that match the skip text are handled
 * locally by ProgressionGuide.skip and cancelled, so they are never sent to the server.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.client.ProgressionGuide;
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
	 * Injecting at TAIL adds the literals to the dispatcher the incoming packet has just set up,
	 * so they are present after every command tree update.
	 */
	@Inject(method = "handleCommands", at = @At("TAIL"))
	private void smithing$guideCommands(ClientboundCommandsPacket packet, CallbackInfo ci) {
		var dispatcher = ((ClientPacketListener) (Object) this).getCommands();

		// Brigadier literals match case-sensitively, so both casings of the root are registered.
		for (var root : new String[] { "SP", "sp" }) {
			dispatcher.register(LiteralArgumentBuilder.<ClientSuggestionProvider>literal(root)
					.then(LiteralArgumentBuilder.<ClientSuggestionProvider>literal("skip")
							.then(LiteralArgumentBuilder.<ClientSuggestionProvider>literal("help")
									.executes(context -> {
										ProgressionGuide.skip(Minecraft.getInstance());
										return 1;
									}))));
		}
	}

	@Inject(method = "sendCommand", at = @At("HEAD"), cancellable = true)
	private void smithing$skipHelp(String command, CallbackInfo ci) {
		// Checked before sending so the server never receives a command it does not know.
		if (ProgressionGuide.isSkipCommand(command)) {
			ProgressionGuide.skip(Minecraft.getInstance());
			ci.cancel();
		}
	}
}

/*
 * Registers two global client handlers at startup. Each config snapshot payload from the server
 * has its JSON passed to SPConfig.acceptServer, and a disconnect from a server calls
 * SPConfig.disconnect.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.ConfigNetwork;
import com.dalrenex.unbreakablesmithing.SPConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class ConfigClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ClientPlayNetworking.registerGlobalReceiver(
				ConfigNetwork.Snapshot.TYPE,
				(payload, context) -> SPConfig.acceptServer(payload.json())
		);
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> SPConfig.disconnect());
	}
}

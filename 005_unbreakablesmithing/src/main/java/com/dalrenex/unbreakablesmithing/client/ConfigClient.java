package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.ConfigNetwork;
import com.dalrenex.unbreakablesmithing.SPConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class ConfigClient implements ClientModInitializer {
    @Override public void onInitializeClient() {
        DownedClient.init();
        // The server config arrives as a JSON snapshot; clearing on disconnect stops one server's
        // settings leaking into the next session.
        ClientPlayNetworking.registerGlobalReceiver(ConfigNetwork.Snapshot.TYPE,
                (payload, context) -> SPConfig.acceptServer(payload.json()));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> SPConfig.disconnect());
    }
}

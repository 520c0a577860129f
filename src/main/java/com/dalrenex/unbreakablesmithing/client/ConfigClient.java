/*
 * Client start-up: hooks up the downed-state receiver and the renderers for boars and sculk
 * golems, registers a special model type for tier shields, and keeps SPConfig in step with the
 * server's config over the connection's life.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.Boars;
import com.dalrenex.unbreakablesmithing.ConfigNetwork;
import com.dalrenex.unbreakablesmithing.ModEntities;
import com.dalrenex.unbreakablesmithing.SPConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.renderer.special.SpecialModelRenderers;
import net.minecraft.resources.Identifier;

public final class ConfigClient implements ClientModInitializer {
    @Override public void onInitializeClient() {
        DownedClient.init();
        EntityRendererRegistry.register(Boars.TYPE, BoarRenderer::new);
        EntityRendererRegistry.register(ModEntities.SCULK_GOLEM, SculkGolemRenderer::new);
        // Maps this id to the unbaked renderer's codec, so item model definitions that name this
        // special type decode into a TierShieldRenderer.
        SpecialModelRenderers.ID_MAPPER.put(Identifier.fromNamespaceAndPath("smithing_progression", "tier_shield"), TierShieldRenderer.Unbaked.MAP_CODEC);
        ClientPlayNetworking.registerGlobalReceiver(ConfigNetwork.Snapshot.TYPE,
                (payload, context) -> SPConfig.acceptServer(payload.json()));
        // Every disconnect calls SPConfig.disconnect, the counterpart of the snapshot that
        // acceptServer takes above.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> SPConfig.disconnect());
    }
}

/*
 * Keeps a handle on the running server so that config edits made on the client can be applied to
 * an integrated server. applyLocal copies the edits and queues SPConfig.applyServer followed by
 * refresh on that server. refresh pushes configured attributes onto every loaded Boar and
 * SculkGolem, sets the natural health regeneration game rule, and resends the config JSON as a
 * Snapshot to each player who can receive it. init registers the body payloads and the snapshot
 * type, applies mob stats on entity load, and sends a snapshot to each joining player.
 */
package com.dalrenex.unbreakablesmithing;

import com.google.gson.JsonElement;

import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Sends the server config to clients and applies local config edits on the integrated server.
 */
public final class ConfigNetwork {
    /**
     * volatile so that a write from start or stop is visible to applyLocal when it reads the field
     * from another thread.
     */
    private static volatile MinecraftServer activeServer;

    private ConfigNetwork() {
    }

    public static void start(MinecraftServer server) {
        // The config is reloaded before the server is published, so a queued applyLocal edit lands
        // on the reloaded values.
        SPConfig.reloadServer();
        activeServer = server;
    }

    public static void stop(MinecraftServer server) {
        // Clears the field only for the same server, so stopping an older server cannot wipe a
        // newer one.
        if (activeServer == server) {
            activeServer = null;
        }
    }

    /**
     * Returns false when no server is running or it is dedicated; true only means the edit was
     * queued, not that it has been applied yet.
     */
    public static boolean applyLocal(Map<String, JsonElement> values) {
        // Reads the volatile field once, so the null check and the queued task use the same
        // server.
        MinecraftServer server = activeServer;
        if (server == null || server.isDedicatedServer()) {
            return false;
        }
        // Map.copyOf takes a snapshot, so later changes by the caller do not reach the queued
        // task, and it throws NullPointerException on a null key or value.
        Map<String, JsonElement> copy = Map.copyOf(values);
        server.execute(() -> {
            SPConfig.applyServer(copy);
            refresh(server);
        });
        return true;
    }

    public static void mobStats(LivingEntity entity) {
        // Tamed or wild health is chosen when this runs, so a boar tamed afterwards keeps the wild
        // maximum until mobStats runs again.
        if (entity instanceof Boar boar) {
            set(entity, Attributes.MAX_HEALTH, SPConfig.n(boar.isTame() ? "Boar tamed health" : "Boar wild health"));
            set(entity, Attributes.ATTACK_DAMAGE, SPConfig.n("Boar attack damage"));
        }
        if (entity instanceof SculkGolem) {
            set(entity, Attributes.MAX_HEALTH, SPConfig.numberD("Sculk Golem attributes and attacks", "health", 160.0));
            set(entity, Attributes.ATTACK_DAMAGE, SPConfig.numberD("Sculk Golem attributes and attacks", "damage", 18.0));
            set(entity, Attributes.MOVEMENT_SPEED,
                SPConfig.numberD("Sculk Golem attributes and attacks", "speed", 0.3));
            set(entity, Attributes.FOLLOW_RANGE,
                SPConfig.numberD("Sculk Golem attributes and attacks", "followRange", 32.0));
        }
        // Clamps health after a lower maximum, e.g. health 20 with a new maximum of 12 becomes 12.
        if (entity.getHealth() > entity.getMaxHealth()) {
            entity.setHealth(entity.getMaxHealth());
        }
    }

    private static void set(LivingEntity entity, Holder<Attribute> attribute, double value) {
        AttributeInstance instance = entity.getAttribute(attribute);
        // setBaseValue is skipped when the value already matches.
        if (instance != null && instance.getBaseValue() != value) {
            instance.setBaseValue(value);
        }
    }

    public static void refresh(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof Boar || entity instanceof SculkGolem) {
                    mobStats((LivingEntity) entity);
                }
            }
        }
        // The rule is written through the overworld's game rules and follows the boolean config
        // value.
        server.overworld().getGameRules().set(GameRules.NATURAL_HEALTH_REGENERATION,
            SPConfig.b("Natural health regeneration"), server);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (ServerPlayNetworking.canSend(player, Snapshot.TYPE)) {
                ServerPlayNetworking.send(player, new Snapshot(SPConfig.serverJson()));
            }
        }
    }

    public record Snapshot(String json) implements CustomPacketPayload {
        public static final Type<Snapshot> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("smithing_progression", "server_config"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Snapshot> CODEC = new StreamCodec<>() {
            @Override
            public Snapshot decode(RegistryFriendlyByteBuf buffer) {
                // Both sides cap the string at 262_144 characters; a longer config JSON fails to
                // encode.
                return new Snapshot(buffer.readUtf(262_144));
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, Snapshot value) {
                buffer.writeUtf(value.json(), 262_144);
            }
        };

        @Override
        public Type<Snapshot> type() {
            return TYPE;
        }
    }

    public static void init() {
        BodyNetwork.init();
        PayloadTypeRegistry.clientboundPlay().register(Snapshot.TYPE, Snapshot.CODEC);
        // A boar or golem takes the configured stats as it spawns or loads, not only on a save.
        // One at full health, such as a new spawn, stays whole under the configured maximum.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (entity instanceof Boar || entity instanceof SculkGolem) {
                LivingEntity mob = (LivingEntity) entity;
                // whole is read before mobStats raises the maximum: health 20 of 20 with a new
                // maximum of 40 becomes 40, while a mob at 15 keeps 15.
                boolean whole = mob.getHealth() >= mob.getMaxHealth();
                mobStats(mob);
                if (whole) {
                    mob.setHealth(mob.getMaxHealth());
                }
            }
        });
        ServerPlayConnectionEvents.JOIN
            .register((handler, sender, server) -> {
                if (ServerPlayNetworking.canSend(handler.player, Snapshot.TYPE)) {
                    ServerPlayNetworking.send(handler.player, new Snapshot(SPConfig.serverJson()));
                }
            });
    }
}

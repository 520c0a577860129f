/*
 * Keeps server-side config values in effect and in sync with clients. The Snapshot payload carries
 * the config as one string to the client. start and stop track the running server in a shared
 * volatile field. applyLocal hands new values to that server's thread, where they are applied and
 * refresh re-applies mob attributes and the health-regeneration game rule, then resends the
 * snapshot to players. init must run first, so the payload type is registered before any join or
 * refresh tries to send it.
 */
package com.dalrenex.unbreakablesmithing;

import com.google.gson.JsonElement;

import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.gamerules.GameRules;

public final class ConfigNetwork {
	public record Snapshot(String json) implements CustomPacketPayload {
		/**
		 * Channel id the client must also register for canSend to report true.
		 */
		public static final CustomPacketPayload.Type<Snapshot> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("smithing_progression", "server_config"));
		/**
		 * Encode and decode share the 262144-character cap, so any string this side writes can be
		 * read back on the other side.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, Snapshot> CODEC = new StreamCodec<>() {
			public Snapshot decode(final RegistryFriendlyByteBuf buffer) {
				return new Snapshot(buffer.readUtf(262144));
			}

			public void encode(final RegistryFriendlyByteBuf buffer, final Snapshot packet) {
				buffer.writeUtf(packet.json(), 262144);
			}
		};

		public CustomPacketPayload.Type<Snapshot> type() {
			return TYPE;
		}
	}

	/**
	 * Volatile, so a thread other than the one that ran start sees the latest server or null.
	 */
	private static volatile MinecraftServer activeServer;

	public static void start(final MinecraftServer server) {
		// Config is reloaded before the server is published, so applyLocal returns false until
		// that reload has finished.
		SPConfig.reloadServer();
		activeServer = server;
	}

	public static void stop(final MinecraftServer server) {
		// The identity check keeps the stop of an older server from clearing a newer one that has
		// already started.
		if (activeServer == server) activeServer = null;
	}

	/**
	 * Returns true once the update is queued, not once it has run, and returns false on a
	 * dedicated server or when no server is active.
	 */
	public static boolean applyLocal(final Map<String, JsonElement> values) {
		// Read the field once, so the null check and the queued task both use the same server.
		final var server = activeServer;
		if (server == null || server.isDedicatedServer()) return false;
		// The immutable copy keeps later changes to the caller's map out of the queued task, and a
		// null key or value throws here before anything is queued.
		final var copy = Map.copyOf(values);
		server.execute(() -> {
			SPConfig.applyServer(copy);
			refresh(server);
		});
		return true;
	}

	/**
	 * Tamed and wild boars read different health keys, and the Sculk Golem keys fall back to 160,
	 * 18, 0.3 and 32.
	 */
	public static void mobStats(final LivingEntity entity) {
		if (entity instanceof Boar boar) {
			set(entity, Attributes.MAX_HEALTH, SPConfig.n(boar.isTame() ? "Boar tamed health" : "Boar wild health"));
			set(entity, Attributes.ATTACK_DAMAGE, SPConfig.n("Boar attack damage"));
		}
		if (entity instanceof SculkGolem) {
			set(entity, Attributes.MAX_HEALTH, SPConfig.numberD("Sculk Golem attributes and attacks", "health", 160));
			set(entity, Attributes.ATTACK_DAMAGE, SPConfig.numberD("Sculk Golem attributes and attacks", "damage", 18));
			set(entity, Attributes.MOVEMENT_SPEED, SPConfig.numberD("Sculk Golem attributes and attacks", "speed", .3));
			set(entity, Attributes.FOLLOW_RANGE, SPConfig.numberD("Sculk Golem attributes and attacks", "followRange", 32));
		}
		// Clamps current health after max health drops, so a golem at 160 health whose max falls
		// to 100 ends at 100.
		if (entity.getHealth() > entity.getMaxHealth()) entity.setHealth(entity.getMaxHealth());
	}

	public static void refresh(final MinecraftServer server) {
		for (final var level : server.getAllLevels()) for (final var entity : level.getAllEntities())
			if (entity instanceof Boar || entity instanceof SculkGolem) mobStats((LivingEntity) entity);
		// The rule is written through the overworld's game rules only.
		server.overworld().getGameRules().set(GameRules.NATURAL_HEALTH_REGENERATION, SPConfig.b("Natural health regeneration"), server);
		// A fresh snapshot is built for each player, and clients without the channel are skipped.
		for (final var player : server.getPlayerList().getPlayers())
			if (ServerPlayNetworking.canSend(player, Snapshot.TYPE)) ServerPlayNetworking.send(player, new Snapshot(SPConfig.serverJson()));
	}

	private static void set(final LivingEntity entity, final Holder<Attribute> type, final double value) {
		var instance = entity.getAttribute(type);
		// Entities lacking the attribute are skipped, and an unchanged value is not written again.
		if (instance != null && instance.getBaseValue() != value) instance.setBaseValue(value);
	}

	public static void init() {
		PayloadTypeRegistry.clientboundPlay().register(Snapshot.TYPE, Snapshot.CODEC);
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			if (ServerPlayNetworking.canSend(handler.player, Snapshot.TYPE)) ServerPlayNetworking.send(handler.player, new Snapshot(SPConfig.serverJson()));
		});
	}

	private ConfigNetwork() {
	}
}

/*
 * Keeps server-side state for player bodies, where a mannequin copied from a player stands in for
 * them while offline or downed. BodyLedger maps each owner UUID to the body's entity UUID,
 * dimension, position, game mode, downed flag and selected slot. create writes that entry,
 * bodyTick and playerTick refresh its position, and markDowned and revive flip the downed flag.
 * restore copies the body back onto the player, removes the entry and discards the mannequin.
 * Static sets track per-player joins, respawn requests and downed notices, while the drag maps
 * hold each dragger's body and hold deadline until stopDrag clears them.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/** Server-authoritative logoff bodies, death handling, revival, and dragging. */
public final class PlayerBodies {
	/**
	 * Every body mannequin carries this tag, and owner() ignores mannequins without it.
	 */
	public static final String TAG = "smithing_progression:player_body";
	/**
	 * Prefix of a second tag whose remainder is the owner's UUID string.
	 */
	public static final String OWNER = "smithing_progression:body_owner=";
	/**
	 * Players who joined and still need teleporting to their downed body; cleared once playerTick
	 * does so, finds no entry, or restore runs.
	 */
	private static final Set<UUID> JOINING = new HashSet<>();
	/**
	 * Dragger UUID to the dragged body's entity UUID.
	 */
	private static final Map<UUID, UUID> DRAGGING = new HashMap<>();
	/**
	 * Overworld game time up to which the drag counts as held.
	 */
	private static final Map<UUID, Long> DRAG_HELD = new HashMap<>();
	private static final Map<UUID, Vec3> DRAG_LAST = new HashMap<>();
	/**
	 * Respawn requests, consumed on the owner's next playerTick while the body is still downed.
	 */
	private static final Set<UUID> RESPAWNING = new HashSet<>();
	/**
	 * Players already sent the downed state (-1), so playerTick sends it only once until join,
	 * logout or restore clears it.
	 */
	private static final Set<UUID> DEAD_NOTIFIED = new HashSet<>();

	/** Whether either entity is a pulled body being dragged by the other. */
	public static boolean dragPair(Entity one, Entity two) {
		// The rescuer is compared by entity network id, since drag stores player.getId() there,
		// not a UUID.
		return one instanceof BodyMarkerAccess first && (first.smithing$isBodyPulled() && first.smithing$bodyRescuer() == two.getId())
				|| two instanceof BodyMarkerAccess second && (second.smithing$isBodyPulled() && second.smithing$bodyRescuer() == one.getId());
	}

	private PlayerBodies() {}

	public static UUID owner(Entity entity) {
		// Returns null for anything but a tagged mannequin; the first owner tag that parses as a
		// UUID wins.
		if (!(entity instanceof Mannequin) || !entity.entityTags().contains(TAG)) return null;
		for (String tag : entity.entityTags())
			if (tag.startsWith(OWNER)) try {
				return UUID.fromString(tag.substring(OWNER.length()));
			} catch (IllegalArgumentException ignored) {
				// Malformed owner tag; keep looking at the other tags.
			}
		return null;
	}

	/**
	 * Shared side-safe body classification. Server entities must carry a valid
	 * owner tag. Client entities have no ledger, so they expose only their
	 * synced marker flag.
	 */
	public static boolean isBody(Entity entity) {
		return entity.level() instanceof ServerLevel
				? owner(entity) != null
				: entity instanceof BodyMarkerAccess marker && marker.smithing$isPlayerBody();
	}

	/** Whether a body is downed; abandoned corpses always count as downed. */
	public static boolean downed(Entity entity) {
		if (entity.level() instanceof ServerLevel level) {
			if (entity instanceof CorpseAccess corpse && corpse.smithing$abandoned()) return true;
			UUID id = owner(entity);
			// A body whose owner has no ledger entry counts as not downed.
			BodyLedger.Entry e = id == null ? null : BodyLedger.get(level.getServer()).entry(id);
			return e != null && e.downed();
		}
		// Clients have no ledger, so rely on the custom display name synced with the body.
		return entity.getCustomName() != null && entity.getCustomName().getString().contains("Awaiting revival");
	}

	/** Create a player-backed mannequin body unless the player already has one. */
	public static Mannequin create(ServerPlayer player, boolean dead) {
		ServerLevel level = player.level();
		BodyLedger ledger = BodyLedger.get(level.getServer());
		// One body per player: an existing ledger entry means nothing is spawned and null is
		// returned.
		if (ledger.entry(player.getUUID()) != null) return null;
		Mannequin body = EntityTypes.MANNEQUIN.create(level, EntitySpawnReason.COMMAND);
		if (body == null) return null;
		body.setPos(player.position());
		body.setYRot(player.getYRot());
		body.setYBodyRot(player.getYRot());
		body.setPose(Pose.SLEEPING);
		((ArmorSetAccess) body).smithing$echoReady(((ArmorSetAccess) player).smithing$echoReady());
		body.setComponent(DataComponents.PROFILE, ResolvableProfile.createResolved(player.getGameProfile()));
		((BodyMarkerAccess) body).smithing$setPlayerBody(true);
		body.addTag(TAG);
		body.addTag(OWNER + player.getUUID());
		body.getAttribute(Attributes.MAX_HEALTH).setBaseValue(player.getMaxHealth());
		// A dead body starts at 1 health; a live one keeps the player's health, but at least 1.
		body.setHealth(dead ? 1.0F : Math.max(1.0F, player.getHealth()));
		for (EquipmentSlot slot : EquipmentSlot.values())
			body.setItemSlot(slot, player.getItemBySlot(slot).copy());
		for (MobEffectInstance effect : player.getActiveEffects())
			body.addEffect(new MobEffectInstance(effect));
		// The "Awaiting revival" suffix is what downed() reads on clients, so the wording must
		// stay in step with it.
		body.setCustomName(Component.literal(player.getName().getString() + (dead ? " — Awaiting revival" : " — Offline")));
		body.setCustomNameVisible(true);
		BodyBounds.update(body);
		// The ledger entry is written only after the entity is in the world, so a failed spawn
		// leaves no entry.
		if (!level.addFreshEntity(body)) return null;
		ledger.put(player.getUUID(), new BodyLedger.Entry(body.getStringUUID(), level.dimension().identifier().toString(),
				body.getX(), body.getY(), body.getZ(), player.gameMode.getGameModeForPlayer().getName(), dead, player.getInventory().getSelectedSlot()));
		return body;
	}

	/** Leaves a downed body and puts the player in spectator. Returns false when disabled or no body was made. */
	public static boolean incapacitate(ServerPlayer player) {
		// Disabled config, spectators and creative players get no body and false.
		if (!SPConfig.b("Persistent player bodies") || player.isSpectator() || player.isCreative()) return false;
		// create returns null when a body already exists, so a second downing does nothing.
		if (create(player, true) == null) return false;
		((CrawlAccess) player).smithing$crawlTicks(0);
		// The player is held at 1 health in spectator rather than dying, though the death
		// statistic is still counted.
		player.setHealth(1.0F);
		player.stopUsingItem();
		player.setGameMode(GameType.SPECTATOR);
		player.awardStat(Stats.DEATHS);
		DEAD_NOTIFIED.add(player.getUUID());
		BodyNetwork.state(player, -1);
		player.sendSystemMessage(Component.literal("You are downed. Another player can revive your body with a Lifeblood Syringe. You may disconnect while waiting."));
		return true;
	}

	public static void join(ServerPlayer player) {
		JOINING.add(player.getUUID());
		DEAD_NOTIFIED.remove(player.getUUID());
		// A player already crawling on join gets their current crawl ticks sent again.
		if (Crawling.active(player)) BodyNetwork.state(player, ((CrawlAccess) player).smithing$crawlTicks());
	}

	public static void logout(ServerPlayer player) {
		JOINING.remove(player.getUUID());
		DEAD_NOTIFIED.remove(player.getUUID());
		// Leaving while crawling downs the player; the switch to spectator also keeps the check
		// below from making a second, offline body.
		if (Crawling.active(player)) {
			create(player, true);
			((CrawlAccess) player).smithing$crawlTicks(0);
			player.setGameMode(GameType.SPECTATOR);
		}
		// Otherwise a living survival or adventure player leaves an offline, not downed, body.
		if (SPConfig.b("Persistent player bodies") && player.isAlive() && !player.isSpectator() && !player.isCreative()) create(player, false);
		stopDrag(player);
	}

	public static void shutdown(MinecraftServer server) {
		// Each online player is logged out first so their bodies are made, then all in-memory drag
		// and session state is dropped.
		for (ServerPlayer player : server.getPlayerList().getPlayers()) logout(player);
		DRAGGING.clear();
		DRAG_HELD.clear();
		DRAG_LAST.clear();
		JOINING.clear();
		DEAD_NOTIFIED.clear();
		RESPAWNING.clear();
	}

	/** True for a downed body that is not an abandoned corpse. */
	public static boolean revivable(Entity body) {
		return isBody(body) && (!(body instanceof CorpseAccess corpse) || !corpse.smithing$abandoned()) && downed(body);
	}

	/** Bring a downed body back up and return control to its owner if online. */
	public static boolean revive(Mannequin body) {
		if (!(body.level() instanceof ServerLevel level) || !downed(body)) return false;
		UUID owner = owner(body);
		BodyLedger ledger = BodyLedger.get(level.getServer());
		BodyLedger.Entry e = ledger.entry(owner);
		// Refuses when the ledger points to a different entity or the body is an abandoned corpse.
		if (e == null || !e.entity().equals(body.getStringUUID()) || ((CorpseAccess) body).smithing$abandoned()) return false;
		body.setHealth(1.0F);
		// The entry keeps its mode and slot but becomes not downed, at the body's current
		// position.
		ledger.put(owner, new BodyLedger.Entry(e.entity(), e.dimension(), body.getX(), body.getY(), body.getZ(), e.mode(), false, e.selected()));
		body.setCustomName(Component.literal(body.getProfile().name().orElse("Player") + " — Recovering"));
		ServerPlayer player = level.getServer().getPlayerList().getPlayer(owner);
		// An offline owner is restored later by playerTick, which calls restore once the entry is
		// no longer downed.
		if (player != null) restore(player, body);
		return true;
	}

	/** Per-tick upkeep for body mannequins; removes bodies the ledger no longer tracks. */
	public static void bodyTick(Mannequin body) {
		if (!isBody(body)) return;
		// Gravity is turned off while pulled and back on otherwise, on every tick and on both
		// sides.
		if (((BodyMarkerAccess) body).smithing$isBodyPulled()) {
			body.setNoGravity(true);
			body.setDeltaMovement(Vec3.ZERO);
		} else body.setNoGravity(false);
		BodyBounds.update(body);
		// Everything below runs only on the server.
		if (!(body.level() instanceof ServerLevel level)) return;
		if (((CorpseAccess) body).smithing$abandoned()) {
			// Abandoned corpses persist until their loot is gone.
			if (((CorpseAccess) body).smithing$corpseLoot().isEmpty()) { body.discard(); return; }
			body.setHealth(1.0F);
			body.clearFire();
			return;
		}
		((BodyMarkerAccess) body).smithing$setPlayerBody(true);
		BodyLedger ledger = BodyLedger.get(level.getServer());
		UUID owner = owner(body);
		BodyLedger.Entry e = ledger.entry(owner);
		// A body the ledger does not point to is a leftover and is removed.
		if (e == null || !e.entity().equals(body.getStringUUID())) { body.discard(); return; }
		body.setPose(Pose.SLEEPING);
		if (e.downed()) {
			body.setHealth(1.0F);
			body.clearFire();
		}
		// An offline body that reaches 0 health becomes downed instead of dying.
		if (!e.downed() && body.getHealth() <= 0.0F) {
			body.setHealth(1.0F);
			markDowned(body);
			return;
		}
		// Position is written back to the ledger once every 20 ticks.
		if (body.tickCount % 20 == 0)
			ledger.put(owner, new BodyLedger.Entry(e.entity(), level.dimension().identifier().toString(), body.getX(), body.getY(), body.getZ(), e.mode(), e.downed(), e.selected()));
	}

	/** Convert a fatally hurt body into a downed one instead of removing it. */
	public static void markDowned(Mannequin body) {
		// Casts to ServerLevel, so callers must be on the server; it does nothing when the owner
		// has no entry.
		ServerLevel level = (ServerLevel) body.level();
		BodyLedger ledger = BodyLedger.get(level.getServer());
		UUID id = owner(body);
		BodyLedger.Entry e = ledger.entry(id);
		if (e == null) return;
		ledger.put(id, new BodyLedger.Entry(e.entity(), e.dimension(), body.getX(), body.getY(), body.getZ(), e.mode(), true, e.selected()));
		body.setHealth(1.0F);
		body.setCustomName(Component.literal(body.getProfile().name().orElse("Player") + " — Awaiting revival"));
	}

	public static void playerTick(ServerPlayer player) {
		MinecraftServer server = player.level().getServer();
		BodyLedger ledger = BodyLedger.get(server);
		BodyLedger.Entry entry = ledger.entry(player.getUUID());
		// With no entry there is no body to join at, so the join flag is dropped.
		if (entry == null) JOINING.remove(player.getUUID());
		if (entry != null) {
			ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(entry.dimension())));
			if (level == null) return;
			BlockPos pos = BlockPos.containing(entry.x(), entry.y(), entry.z());
			// A radius-2 portal ticket keeps the body's chunk loaded so getEntity can find it; for
			// x = −17 the shift gives chunk x −2.
			level.getChunkSource().addTicketWithRadius(TicketType.PORTAL, new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4), 2);
			level.getChunkAt(pos);
			Entity entity = level.getEntity(UUID.fromString(entry.entity()));
			if (entity instanceof Mannequin body) {
				if (entry.downed()) {
					// A pending respawn request is taken first and handed to BodyChoices.respawn
					// instead of the downed handling.
					if (RESPAWNING.remove(player.getUUID())) {
						BodyChoices.respawn(player, body);
						DEAD_NOTIFIED.remove(player.getUUID());
						return;
					}
					if (DEAD_NOTIFIED.add(player.getUUID())) BodyNetwork.state(player, -1);
					// The player is moved to the body only on the first tick after joining; later
					// ticks leave them free in spectator.
					if (JOINING.remove(player.getUUID()))
						player.teleportTo(level, body.getX(), body.getY(), body.getZ(), Set.of(), body.getYRot(), 0.0F, true);
					if (!player.isSpectator()) player.setGameMode(GameType.SPECTATOR);
				} else restore(player, body);
			} else if (!player.isSpectator()) player.setGameMode(GameType.SPECTATOR);
		}
		UUID dragged = DRAGGING.get(player.getUUID());
		((BodyDragAccess) player).smithing$setDraggingBody(dragged != null);
		if (dragged == null) return;
		Entity entity = player.level().getEntity(dragged);
		// The drag ends if the body is gone or no longer a body, or the player dies, spectates,
		// crawls, or holds an item. It also ends past 5 blocks (25 squared) or once the hold
		// deadline has passed.
		if (!(entity instanceof Mannequin body) || !isBody(body) || !player.isAlive() || player.isSpectator()
				|| Crawling.active(player) || !player.getMainHandItem().isEmpty() || player.distanceToSqr(body) > 25.0
				|| DRAG_HELD.getOrDefault(player.getUUID(), 0L) < server.overworld().getGameTime()) {
			stopDrag(player);
			return;
		}
		// Slowness II for 5 ticks, reapplied each tick while dragging.
		player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 5, 1, false, false, true));
		BodyPulling.move(player, body);
		// The ledger position follows the body every tick while it is dragged, keeping the downed
		// flag and mode.
		BodyLedger.Entry e = ledger.entry(owner(body));
		if (e != null && e.entity().equals(body.getStringUUID()))
			ledger.put(owner(body), new BodyLedger.Entry(e.entity(), e.dimension(), body.getX(), body.getY(), body.getZ(), e.mode(), e.downed(), e.selected()));
	}

	private static void stopDrag(ServerPlayer player) {
		UUID dragged = DRAGGING.remove(player.getUUID());
		// The body loses its pulled flag and rescuer id (−1) and gets gravity back.
		if (dragged != null && player.level().getEntity(dragged) instanceof BodyMarkerAccess marker) {
			marker.smithing$setBodyPulled(false);
			marker.smithing$bodyRescuer(-1);
			if (marker instanceof Entity entity) {
				entity.setNoGravity(false);
				entity.setDeltaMovement(Vec3.ZERO);
			}
		}
		DRAG_HELD.remove(player.getUUID());
		DRAG_LAST.remove(player.getUUID());
		((BodyDragAccess) player).smithing$setDraggingBody(false);
	}

	public static void holdDrag(ServerPlayer player, boolean held) {
		if (!held) { stopDrag(player); return; }
		// Renewing sets the deadline 10 ticks ahead on the overworld clock, so holdDrag must be
		// called again within that time or playerTick ends the drag.
		if (DRAGGING.containsKey(player.getUUID()))
			DRAG_HELD.put(player.getUUID(), player.level().getServer().overworld().getGameTime() + 10L);
	}

	public static void chooseSpectate(ServerPlayer player) {
		BodyLedger.Entry entry = BodyLedger.get(player.level().getServer()).entry(player.getUUID());
		// Only a downed player is switched.
		if (entry != null && entry.downed()) player.setGameMode(GameType.SPECTATOR);
	}

	public static void requestRespawn(ServerPlayer player) {
		var server = player.level().getServer();
		BodyLedger.Entry entry = BodyLedger.get(server).entry(player.getUUID());
		// Ignored in hardcore or when the player is not downed.
		if (!server.isHardcore() && entry != null && entry.downed()) RESPAWNING.add(player.getUUID());
	}

	/** Shift-right-click with an empty main hand begins dragging a body. */
	public static boolean drag(Player player, Entity target, InteractionHand hand) {
		if (!SPConfig.b("Player body dragging") || !isBody(target) || hand != InteractionHand.MAIN_HAND
				|| !player.isShiftKeyDown() || !player.getMainHandItem().isEmpty()
				|| player.isSpectator() || Crawling.active(player)) return false;
		if (player instanceof ServerPlayer serverPlayer) {
			// Any earlier drag is ended first, so one player drags at most one body.
			stopDrag(serverPlayer);
			DRAGGING.put(player.getUUID(), target.getUUID());
			((BodyMarkerAccess) target).smithing$setBodyPulled(true);
			((BodyMarkerAccess) target).smithing$bodyRescuer(player.getId());
			DRAG_LAST.put(player.getUUID(), player.position());
			holdDrag(serverPlayer, true);
		}
		// On the client this only reports success; the server owns the drag.
		return true;
	}

	/** Overwrite the returning player's state with the authoritative body state. */
	public static boolean restore(ServerPlayer player, Mannequin body) {
		ServerLevel level = (ServerLevel) body.level();
		BodyLedger ledger = BodyLedger.get(level.getServer());
		BodyLedger.Entry entry = ledger.entry(player.getUUID());
		if (entry == null || entry.downed()) return false;
		// Nothing is changed if the teleport fails.
		if (!player.teleportTo(level, body.getX(), body.getY(), body.getZ(), Set.of(), body.getYRot(), 0.0F, true)) return false;
		// Clamped to hotbar slots 0–8, so a stored 12 becomes 8.
		player.getInventory().setSelectedSlot(Math.clamp(entry.selected(), 0, 8));
		for (EquipmentSlot slot : EquipmentSlot.values())
			player.setItemSlot(slot, body.getItemBySlot(slot).copy());
		((ArmorSetAccess) player).smithing$echoReady(((ArmorSetAccess) body).smithing$echoReady());
		// Health comes from the body, at least 1 and at most the player's max; a body at 30 with
		// max 20 gives 20.
		player.setHealth(Math.min(player.getMaxHealth(), Math.max(1.0F, body.getHealth())));
		player.removeAllEffects();
		for (MobEffectInstance effect : body.getActiveEffects()) player.addEffect(new MobEffectInstance(effect));
		// An unknown mode name falls back to survival.
		player.setGameMode(GameType.byName(entry.mode(), GameType.SURVIVAL));
		// Removing the entry and the session flags ends the body session; the mannequin is
		// discarded only after its state has been copied.
		ledger.remove(player.getUUID());
		JOINING.remove(player.getUUID());
		DEAD_NOTIFIED.remove(player.getUUID());
		RESPAWNING.remove(player.getUUID());
		((CrawlAccess) player).smithing$crawlTicks(0);
		BodyNetwork.state(player, 0);
		body.discard();
		return true;
	}
}

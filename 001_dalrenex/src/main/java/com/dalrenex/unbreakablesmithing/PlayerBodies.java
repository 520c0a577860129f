/*
 * Keeps a player's presence in the world as a sleeping mannequin while they are offline or downed,
 * and hands their state back when the body is revived or they rejoin alive. create spawns the
 * mannequin and records it in a server-wide BodyLedger entry keyed by the player's UUID. bodyTick,
 * markDowned, revive and playerTick read and rewrite that entry, and restore deletes it and
 * discards the mannequin. Static sets and maps keyed by player UUID hold per-session flags: who
 * just joined, who was told they are down, who asked to respawn, and which body each player drags
 * and until what game time.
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

public final class PlayerBodies {
    /**
     * TAG marks a mannequin as a body; OWNER is a prefix with the owner's UUID string appended to
     * form a second tag, which owner parses back.
     */
    public static final String TAG = "smithing_progression:player_body";
    public static final String OWNER = "smithing_progression:body_owner=";
    /**
     * Players who joined and may still need teleporting to their downed body; playerTick drops
     * them once they have no ledger entry.
     */
    private static final Set<UUID> JOINING = new HashSet<>();
    /**
     * Dragger UUID to dragged body UUID; DRAG_HELD holds the overworld game time until which that
     * drag counts as held.
     */
    private static final Map<UUID, UUID> DRAGGING = new HashMap<>();
    private static final Map<UUID, Long> DRAG_HELD = new HashMap<>();

    /**
     * Dragger position recorded when a drag starts, removed again by stopDrag.
     */
    private static final Map<UUID, Vec3> DRAG_LAST = new HashMap<>();
    /**
     * Set by requestRespawn and consumed once by playerTick.
     */
    private static final Set<UUID> RESPAWNING = new HashSet<>();
    /**
     * Makes playerTick send the downed state (-1) once per session; join and logout clear it so it
     * is sent again after reconnecting.
     */
    private static final Set<UUID> DEAD_NOTIFIED = new HashSet<>();
    private PlayerBodies() {
    }

    /**
     * Returns null for anything that is not a mannequin carrying TAG; otherwise returns the first
     * OWNER tag whose suffix parses as a UUID, skipping malformed ones.
     */
    public static UUID owner(Entity entity) {
        if (!(entity instanceof net.minecraft.world.entity.decoration.Mannequin) || !entity.entityTags().contains(TAG)) {
            return null;
        }
        for (String tag : entity.entityTags()) {
            if (tag.startsWith(OWNER)) {
                try {
                    return UUID.fromString(tag.substring(OWNER.length()));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * A server level decides from the tags through owner; any other level relies on the flag set
     * through BodyMarkerAccess.
     */
    public static boolean isBody(Entity entity) {
        return entity.level() instanceof ServerLevel
                ? owner(entity) != null
                : entity instanceof BodyMarkerAccess marker && marker.smithing$isPlayerBody();
    }

    /**
     * On the server an abandoned corpse counts as downed, and otherwise the owner's ledger flag
     * decides; elsewhere only the name text written by create or markDowned is checked.
     */
    public static boolean downed(Entity entity) {
        if (entity.level() instanceof ServerLevel level) {
            if (entity instanceof CorpseAccess corpse && corpse.smithing$abandoned()) return true;
            UUID id = owner(entity);
            BodyLedger.Entry e = id == null ? null : BodyLedger.get(level.getServer()).entry(id);
            return e != null && e.downed();
        }
        return entity.getCustomName() != null && entity.getCustomName().getString().contains("Awaiting revival");
    }

    /**
     * Returns null when the player already has a ledger entry, the entity cannot be created or the
     * spawn is refused, so each player has at most one body. The entry stores what restore needs:
     * entity UUID, dimension, position, game mode name, downed flag and selected hotbar slot.
     */
    public static Mannequin create(ServerPlayer player, boolean dead) {
        ServerLevel level = (ServerLevel) player.level();
        BodyLedger ledger = BodyLedger.get(level.getServer());
        if (ledger.entry(player.getUUID()) != null) return null;
        Mannequin body = EntityType.MANNEQUIN.create(level, EntitySpawnReason.COMMAND);
        if (body == null) return null;
        body.setPos(player.position());
        body.setYRot(player.getYRot()); body.setYBodyRot(player.getYRot());
        body.setPose(Pose.SLEEPING);
        ((ArmorSetAccess) body).smithing$echoReady(((ArmorSetAccess) player).smithing$echoReady());
        body.setComponent(DataComponents.PROFILE, ResolvableProfile.createResolved(player.getGameProfile()));
        ((BodyMarkerAccess) body).smithing$setPlayerBody(true); body.addTag(TAG);
        body.addTag(OWNER + player.getUUID());
        body.getAttribute(Attributes.MAX_HEALTH).setBaseValue(player.getMaxHealth());
        // A living player at 0.5 health gives a body at 1.0; a dead one always gets 1.0.
        body.setHealth(dead ? 1.0F : Math.max(1.0F, player.getHealth()));
        for (EquipmentSlot slot : EquipmentSlot.values()) body.setItemSlot(slot, player.getItemBySlot(slot).copy());
        for (MobEffectInstance effect : player.getActiveEffects()) body.addEffect(new MobEffectInstance(effect));
        body.setCustomName(Component.literal(player.getName().getString() + (dead ? " — Awaiting revival" : " — Offline")));
        body.setCustomNameVisible(true); BodyBounds.update(body);
        // The ledger is written only after the spawn succeeds, so a refused spawn leaves no entry.
        if (!level.addFreshEntity(body)) return null;
        ledger.put(player.getUUID(), new BodyLedger.Entry(body.getStringUUID(), level.dimension().identifier().toString(),
                body.getX(), body.getY(), body.getZ(), player.gameMode.getGameModeForPlayer().getName(), dead, player.getInventory().getSelectedSlot()));
        return body;
    }

    /**
     * Returns true only when a downed body was spawned. The player is then held at 1 health in
     * spectator and counted as a death. DEAD_NOTIFIED is filled here so playerTick does not send
     * -1 a second time.
     */
    public static boolean incapacitate(ServerPlayer player) {
        if (!SPConfig.b("Persistent player bodies") || player.isSpectator() || player.isCreative()) return false;
        if (create(player, true) == null) return false;
        ((CrawlAccess) player).smithing$crawlTicks(0);
        player.setHealth(1.0F); player.stopUsingItem(); player.setGameMode(GameType.SPECTATOR);
        player.awardStat(Stats.DEATHS); DEAD_NOTIFIED.add(player.getUUID()); BodyNetwork.state(player, -1);
        player.sendSystemMessage(Component.literal("You are downed. Another player can revive your body with a Lifeblood Syringe. You may disconnect while waiting."));
        return true;
    }

    public static void join(ServerPlayer player) {
        JOINING.add(player.getUUID()); DEAD_NOTIFIED.remove(player.getUUID());
        if (Crawling.active(player)) BodyNetwork.state(player, ((CrawlAccess) player).smithing$crawlTicks());
    }

    /**
     * A crawling player leaves a downed body and is switched to spectator, which keeps the
     * following check from spawning an offline body too. A living survival or adventure player
     * leaves an offline body when that option is on.
     */
    public static void logout(ServerPlayer player) {
        JOINING.remove(player.getUUID()); DEAD_NOTIFIED.remove(player.getUUID());
        if (Crawling.active(player)) {
            create(player, true); ((CrawlAccess) player).smithing$crawlTicks(0);
            player.setGameMode(GameType.SPECTATOR);
        }
        if (SPConfig.b("Persistent player bodies") && player.isAlive() && !player.isSpectator()
                && !player.isCreative()) create(player, false);
        stopDrag(player);
    }

    /**
     * Runs logout for every online player so bodies are spawned before the static state is wiped.
     */
    public static void shutdown(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) logout(player);
        DRAGGING.clear(); DRAG_HELD.clear(); DRAG_LAST.clear(); JOINING.clear();
        DEAD_NOTIFIED.clear(); RESPAWNING.clear();
    }

    public static boolean revivable(Entity body) {
        return isBody(body) && !(body instanceof CorpseAccess corpse && corpse.smithing$abandoned()) && downed(body);
    }

    /**
     * Works only when the ledger entry points at this exact mannequin and it is not an abandoned
     * corpse. The entry is rewritten with downed false at the body's current position. If the
     * owner is online they are restored now; otherwise playerTick restores them on a later tick,
     * because the entry is no longer downed.
     */
    public static boolean revive(Mannequin body) {
        if (!(body.level() instanceof ServerLevel level) || !downed(body)) return false;
        UUID owner = owner(body);
        BodyLedger ledger = BodyLedger.get(level.getServer());
        BodyLedger.Entry e = ledger.entry(owner);
        if (e == null || !e.entity().equals(body.getStringUUID())
                || ((CorpseAccess) body).smithing$abandoned()) return false;
        body.setHealth(1.0F);
        ledger.put(owner, new BodyLedger.Entry(e.entity(), e.dimension(), body.getX(), body.getY(),
                body.getZ(), e.mode(), false, e.selected()));
        body.setCustomName(Component.literal(body.getProfile().name().orElse("Player") + " — Recovering"));
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(owner);
        if (player != null) restore(player, body);
        return true;
    }

    /**
     * A pulled body floats with no motion and a one-tick interpolation so it follows the dragger
     * closely; a free body falls and uses three ticks.
     */
    public static void bodyTick(Mannequin body) {
        if (!isBody(body)) return;
        if (((BodyMarkerAccess) body).smithing$isBodyPulled()) {
            body.setNoGravity(true); body.setDeltaMovement(Vec3.ZERO);
            body.getInterpolation().setInterpolationLength(1);
        } else {
            body.setNoGravity(false); body.getInterpolation().setInterpolationLength(3);
        }
        BodyBounds.update(body);
        if (!(body.level() instanceof ServerLevel level)) return;
        // An abandoned corpse stays alive at 1 health until its loot is empty, then it is removed.
        if (((CorpseAccess) body).smithing$abandoned()) {
            if (((CorpseAccess) body).smithing$corpseLoot().isEmpty()) body.discard();
            else { body.setHealth(1.0F); body.clearFire(); }
            return;
        }
        ((BodyMarkerAccess) body).smithing$setPlayerBody(true);
        BodyLedger ledger = BodyLedger.get(level.getServer());
        UUID owner = owner(body);
        BodyLedger.Entry e = ledger.entry(owner);
        // A body whose ledger entry is missing or names another entity is stale and is removed,
        // which keeps one live body per player.
        if (e == null || !e.entity().equals(body.getStringUUID())) { body.discard(); return; }
        body.setPose(Pose.SLEEPING);
        if (e.downed()) { body.setHealth(1.0F); body.clearFire(); }
        // A downed body is held at 1 health; a living body that reaches 0 becomes downed instead
        // of dying.
        if (!e.downed() && body.getHealth() <= 0.0F) { body.setHealth(1.0F); markDowned(body); return; }
        // Every 20 ticks the ledger position follows the body, so playerTick keeps loading the
        // right chunks.
        if (body.tickCount % 20 == 0) ledger.put(owner, new BodyLedger.Entry(e.entity(), level.dimension().identifier().toString(),
                body.getX(), body.getY(), body.getZ(), e.mode(), e.downed(), e.selected()));
    }

    /**
     * Does nothing when the owner has no ledger entry.
     */
    public static void markDowned(Mannequin body) {
        ServerLevel level = (ServerLevel) body.level();
        BodyLedger ledger = BodyLedger.get(level.getServer());
        UUID id = owner(body); BodyLedger.Entry e = ledger.entry(id);
        if (e != null) { ledger.put(id, new BodyLedger.Entry(e.entity(), e.dimension(), body.getX(), body.getY(), body.getZ(), e.mode(), true, e.selected())); body.setHealth(1.0F); body.setCustomName(Component.literal(body.getProfile().name().orElse("Player") + " — Awaiting revival")); }
    }

    /**
     * Each tick while the player has an entry, the chunks around the recorded body position are
     * ticketed and loaded so the body entity can be found. An unknown dimension returns early and
     * skips the drag handling too.
     */
    public static void playerTick(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        BodyLedger ledger = BodyLedger.get(server);
        BodyLedger.Entry entry = ledger.entry(player.getUUID());
        if (entry == null) JOINING.remove(player.getUUID());
        if (entry != null) {
            ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(entry.dimension())));
            if (level == null) return;
            BlockPos pos = BlockPos.containing(entry.x(), entry.y(), entry.z());
            // Chunk coordinates are block coordinates shifted right by 4, for example x = -17
            // gives chunk -2.
            level.getChunkSource().addTicketWithRadius(TicketType.PORTAL, new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4), 2);
            level.getChunkAt(pos);
            Entity entity = level.getEntity(UUID.fromString(entry.entity()));
            if (entity instanceof Mannequin body) {
                if (entry.downed()) {
                    // A pending respawn request is used once and replaces the rest of this tick.
                    if (RESPAWNING.remove(player.getUUID())) {
                        BodyChoices.respawn(player, body);
                        DEAD_NOTIFIED.remove(player.getUUID()); return;
                    }
                    if (DEAD_NOTIFIED.add(player.getUUID())) BodyNetwork.state(player, -1);
                    // The player is moved to their body only on the first tick after joining;
                    // after that they spectate freely.
                    if (JOINING.remove(player.getUUID()))
                        player.teleportTo(level, body.getX(), body.getY(), body.getZ(),
                                Set.of(), body.getYRot(), 0.0F, true);
                    if (!player.isSpectator()) player.setGameMode(GameType.SPECTATOR);
                }
                else restore(player, body);
            } else if (!player.isSpectator()) player.setGameMode(GameType.SPECTATOR);
        }
        UUID dragged = DRAGGING.get(player.getUUID());
        ((BodyDragAccess) player).smithing$setDraggingBody(dragged != null);
        if (dragged == null) return;
        Entity entity = player.level().getEntity(dragged);
        // The drag ends if the body is gone, the dragger is dead, spectating, crawling or holding
        // an item, more than 5 blocks away (25 is the squared distance), or 10 ticks have passed
        // without a hold signal.
        if (!(entity instanceof Mannequin body) || !isBody(body) || !player.isAlive()
                || player.isSpectator() || Crawling.active(player) || !player.getMainHandItem().isEmpty()
                || player.distanceToSqr(body) > 25.0
                || DRAG_HELD.getOrDefault(player.getUUID(), 0L) < server.overworld().getGameTime()) {
            stopDrag(player); return;
        }
        // Slowness for 5 ticks, renewed every tick, lasts only while the drag continues.
        player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 5, 1, false, false, true));
        BodyPulling.move(player, body);
        // The ledger follows the dragged body every tick, not every 20, so a logout during a drag
        // leaves the entry current.
        BodyLedger.Entry e = ledger.entry(owner(body));
        if (e != null && e.entity().equals(body.getStringUUID()))
            ledger.put(owner(body), new BodyLedger.Entry(e.entity(), e.dimension(), body.getX(), body.getY(), body.getZ(), e.mode(), e.downed(), e.selected()));
    }

    /**
     * Frees the body's physics so bodyTick lets it fall again, and clears every drag record for
     * this player.
     */
    private static void stopDrag(ServerPlayer player) {
        UUID dragged = DRAGGING.remove(player.getUUID());
        if (dragged != null && player.level().getEntity(dragged) instanceof BodyMarkerAccess marker) {
            marker.smithing$setBodyPulled(false);
            if (marker instanceof Entity entity) { entity.setNoGravity(false); entity.setDeltaMovement(Vec3.ZERO); }
        }
        DRAG_HELD.remove(player.getUUID()); DRAG_LAST.remove(player.getUUID());
        ((BodyDragAccess) player).smithing$setDraggingBody(false);
    }

    /**
     * Only extends a drag that is already running; a hold at game time 1000 keeps it alive until
     * 1010.
     */
    public static void holdDrag(ServerPlayer player, boolean held) {
        if (!held) { stopDrag(player); return; }
        if (DRAGGING.containsKey(player.getUUID()))
            DRAG_HELD.put(player.getUUID(), player.level().getServer().overworld().getGameTime() + 10L);
    }

    public static void chooseSpectate(ServerPlayer player) {
        BodyLedger.Entry entry = BodyLedger.get(player.level().getServer()).entry(player.getUUID());
        if (entry != null && entry.downed()) player.setGameMode(GameType.SPECTATOR);
    }

    /**
     * Ignored on hardcore servers or when the player is not downed.
     */
    public static void requestRespawn(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        BodyLedger.Entry entry = BodyLedger.get(server).entry(player.getUUID());

        if (!server.isHardcore() && entry != null && entry.downed())
            RESPAWNING.add(player.getUUID());
    }

    /**
     * Returns true for a valid attempt on either side, but only the server records the drag. Any
     * earlier drag is released first, so a player drags one body at a time.
     */
    public static boolean drag(Player player, Entity target, InteractionHand hand) {
        if (!SPConfig.b("Player body dragging") || !isBody(target)
                || hand != InteractionHand.MAIN_HAND || !player.isShiftKeyDown()
                || !player.getMainHandItem().isEmpty() || player.isSpectator()
                || Crawling.active(player)) return false;
        if (player instanceof ServerPlayer server) {
            stopDrag(server); DRAGGING.put(player.getUUID(), target.getUUID());
            ((BodyMarkerAccess) target).smithing$setBodyPulled(true);
            DRAG_LAST.put(player.getUUID(), player.position());
            holdDrag(server, true);
        }
        return true;
    }

    /**
     * Fails without changes when there is no entry, the entry is downed, or the teleport is
     * refused. Equipment, effects and health come from the body; health is clamped, so a body at
     * 30 with a maximum of 20 gives 20. The stored mode name falls back to survival, and the slot
     * is clamped to 0..8.
     */
    public static boolean restore(ServerPlayer player, Mannequin body) {
        ServerLevel level = (ServerLevel) body.level();
        BodyLedger ledger = BodyLedger.get(level.getServer());
        BodyLedger.Entry entry = ledger.entry(player.getUUID());
        if (entry == null || entry.downed()) return false;
        if (!player.teleportTo(level, body.getX(), body.getY(), body.getZ(),
                Set.of(), body.getYRot(), 0.0F, true)) return false;
        player.getInventory().setSelectedSlot(Math.clamp(entry.selected(), 0, 8));
        for (EquipmentSlot slot : EquipmentSlot.values())
            player.setItemSlot(slot, body.getItemBySlot(slot).copy());
        ((ArmorSetAccess) player).smithing$echoReady(((ArmorSetAccess) body).smithing$echoReady());
        player.setHealth(Math.min(player.getMaxHealth(), Math.max(1.0F, body.getHealth())));
        player.removeAllEffects();
        for (MobEffectInstance effect : body.getActiveEffects()) player.addEffect(new MobEffectInstance(effect));
        player.setGameMode(GameType.byName(entry.mode(), GameType.SURVIVAL));
        // The entry and all flags are cleared before the body is discarded, so bodyTick and
        // playerTick no longer treat this player as having a body.
        ledger.remove(player.getUUID()); JOINING.remove(player.getUUID()); DEAD_NOTIFIED.remove(player.getUUID());
        RESPAWNING.remove(player.getUUID());
        ((CrawlAccess) player).smithing$crawlTicks(0); BodyNetwork.state(player, 0); body.discard();
        return true;
    }
}

package com.dalrenex.unbreakablesmithing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.PositionAndRotation;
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

public final class PlayerBodies {
    /**
     * Marks an entity as a player body; owner() checks for it before looking for an owner tag.
     */
    public static final String TAG = "smithing_progression:player_body";
    /**
     * Prefix of the tag that carries the owner's UUID string, for example the prefix followed
     * directly by the UUID.
     */
    public static final String OWNER = "smithing_progression:body_owner=";
    /**
     * Players who have joined but have not yet been teleported to their downed body; cleared on
     * the first playerTick that finds no ledger entry, or after that teleport.
     */
    private static final Set<UUID> JOINING = new HashSet<>();
    /**
     * Maps each dragging player's UUID to the UUID of the body entity being dragged.
     */
    private static final Map<UUID, UUID> DRAGGING = new HashMap<>();
    /**
     * Overworld game time after which a drag ends unless holdDrag has extended it.
     */
    private static final Map<UUID, Long> DRAG_HELD = new HashMap<>();
    /**
     * Position of the dragging player when the drag began; removed by stopDrag.
     */
    private static final Map<UUID, Vec3> DRAG_LAST = new HashMap<>();
    /**
     * RESPAWNING holds respawn requests from downed players until playerTick consumes them;
     * DEAD_NOTIFIED records who has already been sent the downed state (-1), so it is sent only
     * once.
     */
    private static final Set<UUID> RESPAWNING = new HashSet<>(), DEAD_NOTIFIED = new HashSet<>();

    private PlayerBodies() {
    }

    /**
     * Returns null unless the entity is a Mannequin with TAG. It then returns the first owner tag
     * that parses as a UUID, skipping malformed ones.
     */
    public static UUID owner(Entity body) {
        if (!(body instanceof Mannequin) || !body.entityTags().contains(TAG)) return null;
        for (String tag : body.entityTags()) if (tag.startsWith(OWNER)) try {
            return UUID.fromString(tag.substring(OWNER.length()));
        } catch (IllegalArgumentException ignored) {
        }
        return null;
    }

    /**
     * Server side relies on the tags; client side reads the marker flag through BodyMarkerAccess
     * instead.
     */
    public static boolean isBody(Entity e) {
        if (e.level() instanceof ServerLevel)
            return owner(e) != null;
        return e instanceof BodyMarkerAccess markers && markers.smithing$isPlayerBody();
    }

    /**
     * On the server, an abandoned corpse counts as downed; otherwise the ledger's downed flag
     * decides. On the client it falls back to the name suffix set by create and markDowned.
     */
    public static boolean downed(Entity e) {
        if (e.level() instanceof ServerLevel level) {
            if (e instanceof CorpseAccess corpse && corpse.smithing$abandoned()) return true;
            UUID id = owner(e);
            BodyLedger.Entry entry = id == null ? null : BodyLedger.get(level.getServer()).entry(id);
            return entry != null && entry.downed();
        }
        return e.getCustomName() != null && e.getCustomName().getString().contains("Awaiting revival");
    }

    /**
     * Returns null if the player already has a ledger entry (one body per player), if creation
     * fails or if spawning fails. The ledger is written only after addFreshEntity succeeds, so a
     * failed spawn leaves no record.
     */
    public static Mannequin create(ServerPlayer player, boolean downed) {
        ServerLevel level = player.level();
        BodyLedger ledger = BodyLedger.get(level.getServer());
        if (ledger.entry(player.getUUID()) != null) return null;
        Mannequin body = (Mannequin) EntityTypes.MANNEQUIN.create(level, EntitySpawnReason.COMMAND);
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
        // A downed body starts at 1 health; an offline body keeps the player's health but never
        // below 1, so a player at 0.5 gets a body at 1.
        body.setHealth(downed ? 1 : Math.max(1, player.getHealth()));
        // Copies are stored so the body's items are independent stacks; restore copies them back
        // the same way.
        for (EquipmentSlot slot : EquipmentSlot.values()) body.setItemSlot(slot, player.getItemBySlot(slot).copy());
        for (MobEffectInstance effect : player.getActiveEffects()) body.addEffect(new MobEffectInstance(effect));
        body.setCustomName(Component.literal(player.getName().getString() + (downed ? " — Awaiting revival" : " — Offline")));
        body.setCustomNameVisible(true);
        BodyBounds.update(body);
        if (!level.addFreshEntity(body)) return null;
        ledger.put(player.getUUID(), new BodyLedger.Entry(body.getStringUUID(), level.dimension().identifier().toString(),
                body.getX(), body.getY(), body.getZ(), player.gameMode.getGameModeForPlayer().getName(), downed,
                player.getInventory().getSelectedSlot()));
        return body;
    }

    /**
     * Instead of dying, the player is left at 1 health as a spectator beside a downed body, and a
     * death is still counted. Only works when the feature is enabled and the player is not in
     * spectator or creative mode.
     */
    public static boolean incapacitate(ServerPlayer player) {
        if (!SPConfig.b("Persistent player bodies") || player.isSpectator() || player.isCreative()) return false;
        if (create(player, true) == null) return false;
        ((CrawlAccess) player).smithing$crawlTicks(0);
        player.setHealth(1);
        player.stopUsingItem();
        player.setGameMode(GameType.SPECTATOR);
        player.awardStat(Stats.DEATHS);
        // Marking the notice as sent here stops playerTick from sending the downed state a second
        // time.
        DEAD_NOTIFIED.add(player.getUUID());
        BodyNetwork.state(player, -1);
        player.sendSystemMessage(Component.literal("You are downed. Another player can revive your body with a Lifeblood Syringe. You may disconnect while waiting."));
        return true;
    }

    /**
     * Flags the player so the next playerTick with a downed entry teleports them to their body. A
     * crawling player has their crawl state sent again.
     */
    public static void join(ServerPlayer player) {
        JOINING.add(player.getUUID());
        DEAD_NOTIFIED.remove(player.getUUID());
        if (Crawling.active(player))
            BodyNetwork.state(player, ((CrawlAccess) player).smithing$crawlTicks());
    }

    /**
     * A crawling player leaves a downed body and is switched to spectator first. The offline-body
     * check after it then fails on isSpectator, and create would return null anyway because the
     * entry already exists.
     */
    public static void logout(ServerPlayer player) {
        JOINING.remove(player.getUUID());
        DEAD_NOTIFIED.remove(player.getUUID());
        if (Crawling.active(player)) {
            create(player, true);
            ((CrawlAccess) player).smithing$crawlTicks(0);
            player.setGameMode(GameType.SPECTATOR);
        }
        if (SPConfig.b("Persistent player bodies") && player.isAlive() && !player.isSpectator()
                && !player.isCreative()) create(player, false);
        stopDrag(player);
    }

    /**
     * Runs logout for every online player so bodies and ledger entries are written before the
     * transient state is cleared.
     */
    public static void shutdown(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) logout(player);
        DRAGGING.clear();
        DRAG_HELD.clear();
        DRAG_LAST.clear();
        JOINING.clear();
        DEAD_NOTIFIED.clear();
        RESPAWNING.clear();
    }

    public static boolean revivable(Entity body) {
        return isBody(body) && (!(body instanceof CorpseAccess corpse) || !corpse.smithing$abandoned()) && downed(body);
    }

    /**
     * Succeeds only if the ledger entry points at this exact entity. It clears the downed flag at
     * the body's current position. An online owner is restored at once; an offline one is restored
     * by playerTick after they rejoin.
     */
    public static boolean revive(Mannequin body) {
        if (!(body.level() instanceof ServerLevel level) || !downed(body)) return false;
        UUID owner = owner(body);
        BodyLedger ledger = BodyLedger.get(level.getServer());
        BodyLedger.Entry entry = ledger.entry(owner);
        if (entry == null || !entry.entity().equals(body.getStringUUID()) || ((CorpseAccess) body).smithing$abandoned()) return false;
        body.setHealth(1);
        ledger.put(owner, new BodyLedger.Entry(entry.entity(), entry.dimension(), body.getX(),
                body.getY(), body.getZ(), entry.mode(), false, entry.selected()));
        body.setCustomName(Component.literal((String) body.getProfile().name().orElse("Player") + " — Recovering"));
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(owner);
        if (player != null) restore(player, body);
        return true;
    }

    /**
     * Runs on both sides. While pulled, gravity and motion are suppressed. On the client, any
     * pending interpolation target is applied at once and the interpolation is cancelled, so the
     * body snaps into place.
     */
    public static void bodyTick(Mannequin body) {
        if (!isBody(body)) return;
        if (((BodyMarkerAccess) body).smithing$isBodyPulled()) {
            body.setNoGravity(true);
            body.setDeltaMovement(Vec3.ZERO);
            if (!(body.level() instanceof ServerLevel) && body.getInterpolation().hasActiveInterpolation()) {
                PositionAndRotation target = body.getInterpolation().target();
                body.setPos(target.position());
                body.setYRot(target.yRot());
                body.getInterpolation().cancel();
            }
        } else {
            body.setNoGravity(false);
        }
        BodyBounds.update(body);
        if (!(body.level() instanceof ServerLevel level)) return;
        // Abandoned corpses skip the ledger checks. They are discarded once their loot is empty,
        // and otherwise held at 1 health and kept from burning.
        if (((CorpseAccess) body).smithing$abandoned()) {
            if (((CorpseAccess) body).smithing$corpseLoot().isEmpty()) body.discard();
            else {
                body.setHealth(1);
                body.clearFire();
            }
            return;
        }
        ((BodyMarkerAccess) body).smithing$setPlayerBody(true);
        BodyLedger ledger = BodyLedger.get(level.getServer());
        UUID owner = owner(body);
        BodyLedger.Entry entry = ledger.entry(owner);
        // Any body the ledger does not point at, such as an older copy or one whose owner was
        // restored, removes itself.
        if (entry == null || !entry.entity().equals(body.getStringUUID())) {
            body.discard();
            return;
        }
        body.setPose(Pose.SLEEPING);
        if (entry.downed()) {
            body.setHealth(1);
            body.clearFire();
        }
        // An offline body that drops to 0 health becomes downed instead of dying.
        if (!entry.downed() && body.getHealth() <= 0) {
            body.setHealth(1);
            markDowned(body);
            return;
        }
        // Every 20 ticks the ledger gets the body's current dimension and position, so a body that
        // moved is found again later.
        if (body.tickCount % 20 == 0) ledger.put(owner, new BodyLedger.Entry(entry.entity(),
                level.dimension().identifier().toString(), body.getX(), body.getY(), body.getZ(),
                entry.mode(), entry.downed(), entry.selected()));
    }

    /**
     * Server only, because the level is cast to ServerLevel. Does nothing if the owner has no
     * ledger entry.
     */
    public static void markDowned(Mannequin body) {
        ServerLevel level = (ServerLevel) body.level();
        BodyLedger ledger = BodyLedger.get(level.getServer());
        UUID id = owner(body);
        BodyLedger.Entry entry = ledger.entry(id);
        if (entry == null) return;
        ledger.put(id, new BodyLedger.Entry(entry.entity(), entry.dimension(), body.getX(),
                body.getY(), body.getZ(), entry.mode(), true, entry.selected()));
        body.setHealth(1);
        body.setCustomName(Component.literal((String) body.getProfile().name().orElse("Player") + " — Awaiting revival"));
    }

    /**
     * For a player with a ledger entry: loads the body's area, then handles it. A downed body
     * consumes a pending respawn, sends the downed state once, teleports a newly joined player and
     * enforces spectator mode; a non-downed body is restored. Afterwards the drag state is
     * checked.
     */
    public static void playerTick(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        BodyLedger ledger = BodyLedger.get(server);
        BodyLedger.Entry entry = ledger.entry(player.getUUID());
        if (entry == null) JOINING.remove(player.getUUID());
        if (entry != null) {
            // If the stored dimension is not loaded, the method returns early, which also skips
            // drag handling this tick.
            ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(entry.dimension())));
            if (level == null) return;
            BlockPos pos = BlockPos.containing(entry.x(), entry.y(), entry.z());
            // Keep the chunk holding the body loaded so the entity can be found
            level.getChunkSource().addTicketWithRadius(TicketType.PORTAL, new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4), 2);
            // Loads the chunk before the entity lookup below.
            level.getChunkAt(pos);
            Entity body = level.getEntity(UUID.fromString(entry.entity()));
            if (body instanceof Mannequin mannequin) {
                if (entry.downed()) {
                    // remove returns true only once, so each respawn request is acted on a single
                    // time.
                    if (RESPAWNING.remove(player.getUUID())) {
                        BodyChoices.respawn(player, mannequin);
                        DEAD_NOTIFIED.remove(player.getUUID());
                        return;
                    }
                    if (DEAD_NOTIFIED.add(player.getUUID())) BodyNetwork.state(player, -1);
                    if (JOINING.remove(player.getUUID()))
                        player.teleportTo(level, mannequin.getX(), mannequin.getY(), mannequin.getZ(),
                                java.util.Set.of(), mannequin.getYRot(), 0, true);
                    if (!player.isSpectator()) player.setGameMode(GameType.SPECTATOR);
                } else restore(player, mannequin);
            } else if (!player.isSpectator())
                player.setGameMode(GameType.SPECTATOR);
        }
        UUID dragged = DRAGGING.get(player.getUUID());
        ((BodyDragAccess) player).smithing$setDraggingBody(dragged != null);
        if (dragged == null) return;
        Entity body = player.level().getEntity(dragged);
        // Dragging ends once the body is gone, the hand is used, the player moves too far away or stops holding
        if (!(body instanceof Mannequin mannequin) || !isBody(mannequin) || !player.isAlive() || player.isSpectator()
                || Crawling.active(player) || !player.getMainHandItem().isEmpty()
                || player.distanceToSqr(mannequin) > 25
                || DRAG_HELD.getOrDefault(player.getUUID(), 0L) < server.overworld().getGameTime()) {
            stopDrag(player);
            return;
        }
        // A 5-tick Slowness effect renewed every tick lasts exactly as long as the drag.
        player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 5, 1, false, false, true));
        BodyPulling.move(player, mannequin);
        // The ledger follows the dragged body so that restore and reloads use its new position.
        entry = ledger.entry(owner(mannequin));
        if (entry != null && entry.entity().equals(mannequin.getStringUUID()))
            ledger.put(owner(mannequin), new BodyLedger.Entry(entry.entity(), entry.dimension(), mannequin.getX(),
                    mannequin.getY(), mannequin.getZ(), entry.mode(), entry.downed(), entry.selected()));
    }

    /**
     * Gives the body its gravity back and stops it, then clears every drag record for the player.
     */
    private static void stopDrag(ServerPlayer player) {
        UUID dragged = DRAGGING.remove(player.getUUID());
        if (dragged != null && player.level().getEntity(dragged) instanceof BodyMarkerAccess marker) {
            marker.smithing$setBodyPulled(false);
            if (marker instanceof Entity entity) {
                entity.setNoGravity(false);
                entity.setDeltaMovement(Vec3.ZERO);
            }
        }
        DRAG_HELD.remove(player.getUUID());
        DRAG_LAST.remove(player.getUUID());
        ((BodyDragAccess) player).smithing$setDraggingBody(false);
    }

    /**
     * Each held signal sets the deadline to 10 ticks past the current overworld time, for example
     * 1000 becomes 1010, and playerTick ends the drag at 1011 without another signal. A held
     * signal is ignored if no drag is active.
     */
    public static void holdDrag(ServerPlayer player, boolean held) {
        if (!held) stopDrag(player);
        else if (DRAGGING.containsKey(player.getUUID()))
            DRAG_HELD.put(player.getUUID(), player.level().getServer().overworld().getGameTime() + 10);
    }

    public static void chooseSpectate(ServerPlayer player) {
        BodyLedger.Entry entry = BodyLedger.get(player.level().getServer()).entry(player.getUUID());
        if (entry != null && entry.downed()) player.setGameMode(GameType.SPECTATOR);
    }

    /**
     * Not allowed in hardcore. The request waits in RESPAWNING until playerTick hands it to
     * BodyChoices.respawn.
     */
    public static void requestRespawn(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        BodyLedger.Entry entry = BodyLedger.get(server).entry(player.getUUID());
        if (!server.isHardcore() && entry != null && entry.downed()) RESPAWNING.add(player.getUUID());
    }

    /**
     * Needs sneaking with an empty main hand on a body. Once the checks pass, it returns true on
     * the client as well, but only the server records the drag. Ending any earlier drag first
     * means a player drags at most one body.
     */
    public static boolean drag(Player player, Entity target, InteractionHand hand) {
        if (!SPConfig.b("Player body dragging") || !isBody(target) || hand != InteractionHand.MAIN_HAND
                || !player.isShiftKeyDown() || !player.getMainHandItem().isEmpty() || player.isSpectator() || Crawling.active(player)) return false;
        if (player instanceof ServerPlayer server) {
            stopDrag(server);
            DRAGGING.put(player.getUUID(), target.getUUID());
            ((BodyMarkerAccess) target).smithing$setBodyPulled(true);
            DRAG_LAST.put(player.getUUID(), player.position());
            holdDrag(server, true);
        }
        return true;
    }

    /**
     * Fails when there is no entry, the entry is downed, or the teleport fails. Otherwise it
     * copies equipment, echo readiness and effects from the body, restores the stored game mode
     * (survival if the name is unknown), clears all per-player flags and deletes both the ledger
     * entry and the body.
     */
    public static boolean restore(ServerPlayer player, Mannequin body) {
        ServerLevel level = (ServerLevel) body.level();
        BodyLedger ledger = BodyLedger.get(level.getServer());
        BodyLedger.Entry entry = ledger.entry(player.getUUID());
        if (entry == null || entry.downed()) return false;
        if (!player.teleportTo(level, body.getX(), body.getY(), body.getZ(), java.util.Set.of(), body.getYRot(), 0, true)) return false;
        // The stored slot is clamped to the hotbar, so 12 becomes 8.
        player.getInventory().setSelectedSlot(Math.clamp(entry.selected(), 0, 8));
        for (EquipmentSlot slot : EquipmentSlot.values()) player.setItemSlot(slot, body.getItemBySlot(slot).copy());
        ((ArmorSetAccess) player).smithing$echoReady(((ArmorSetAccess) body).smithing$echoReady());
        // Health is kept between 1 and the player's maximum: a body at 30 with a 20 maximum gives
        // 20, and one at 0 gives 1.
        player.setHealth(Math.min(player.getMaxHealth(), Math.max(1, body.getHealth())));
        player.removeAllEffects();
        for (MobEffectInstance effect : body.getActiveEffects()) player.addEffect(new MobEffectInstance(effect));
        player.setGameMode(GameType.byName(entry.mode(), GameType.SURVIVAL));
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

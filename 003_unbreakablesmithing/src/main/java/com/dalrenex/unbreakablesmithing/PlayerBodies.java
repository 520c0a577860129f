/*
 * Keeps a player's body in the world as a sleeping Mannequin while the player is offline or
 * downed, and records it in a per-server BodyLedger keyed by the player's UUID. create spawns the
 * body and writes the ledger entry, and bodyTick keeps the body and its entry in step. playerTick,
 * run for the owner, holds a downed owner in spectator at the body or calls restore, which hands
 * equipment, health and effects back and removes both entry and body. Dragging lives in static
 * maps keyed by the dragger's UUID: drag starts it, holdDrag keeps it alive and stopDrag ends it.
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
     * Tag that marks a Mannequin as a player body; owner() only reads the owner tag on entities
     * that carry it.
     */
    public static final String TAG = "smithing_progression:player_body";
    /**
     * Prefix of a tag whose remainder is the owner's UUID string, parsed back by owner().
     */
    public static final String OWNER = "smithing_progression:body_owner=";
    /**
     * Players who have joined but not yet been moved to their downed body; playerTick consumes
     * this once, and it is also cleared when there is no entry or on restore.
     */
    private static final Set<UUID> JOINING = new HashSet<>();
    /**
     * Dragger's UUID mapped to the entity UUID of the body being dragged.
     */
    private static final Map<UUID, UUID> DRAGGING = new HashMap<>();
    /**
     * Overworld game time until which a drag stays valid; holdDrag sets it 10 ticks ahead, so a
     * drag lapses unless refreshed.
     */
    private static final Map<UUID, Long> DRAG_HELD = new HashMap<>();
    private static final Map<UUID, Vec3> DRAG_LAST = new HashMap<>();
    /**
     * Players who asked to respawn; playerTick acts on this only while their entry is downed.
     */
    private static final Set<UUID> RESPAWNING = new HashSet<>();
    /**
     * Players already sent the downed state (-1); Set.add returning true lets that state go out
     * once.
     */
    private static final Set<UUID> DEAD_NOTIFIED = new HashSet<>();
/**
 * Symmetric check: true when either entity is a pulled body whose rescuer id equals the other
 * entity's numeric id, so the argument order does not matter.
 */
public static boolean dragPair(Entity one, Entity two){return one instanceof BodyMarkerAccess first&&first.smithing$isBodyPulled()&&first.smithing$bodyRescuer()==two.getId()||two instanceof BodyMarkerAccess second&&second.smithing$isBodyPulled()&&second.smithing$bodyRescuer()==one.getId();}
    private PlayerBodies() {}

    /**
     * Returns null unless the entity is a tagged Mannequin; tags with a malformed UUID are skipped
     * and the scan goes on to the next owner tag.
     */
    public static UUID owner(Entity entity) {
        if (!(entity instanceof Mannequin) || !entity.entityTags().contains(TAG)) return null;
        for (String tag : entity.entityTags()) if (tag.startsWith(OWNER)) {
            try { return UUID.fromString(tag.substring(OWNER.length())); } catch (IllegalArgumentException ignored) {}
        }
        return null;
    }

    /**
     * On the server the tags decide; on other sides only the marker flag that create and bodyTick
     * set is consulted.
     */
    public static boolean isBody(Entity entity) {
        return entity.level() instanceof ServerLevel ? owner(entity)!=null : entity instanceof BodyMarkerAccess marker&&marker.smithing$isPlayerBody();
    }
    /**
     * On the server an abandoned corpse counts as downed even without a ledger entry; elsewhere
     * the name text written by create and markDowned is the only signal.
     */
    public static boolean downed(Entity entity) { if(entity.level() instanceof ServerLevel level){ if(entity instanceof CorpseAccess corpse&&corpse.smithing$abandoned()) return true; UUID id=owner(entity); var e=id==null?null:BodyLedger.get(level.getServer()).entry(id); return e!=null&&e.downed();} return entity.getCustomName()!=null&&entity.getCustomName().getString().contains("Awaiting revival"); }

    /**
     * Returns null if the player already has an entry, which keeps one body per player, or if
     * creation or spawning fails; the ledger is written only after the spawn succeeds.
     */
    public static Mannequin create(ServerPlayer player, boolean dead) {
        ServerLevel level = player.level();
        BodyLedger ledger = BodyLedger.get(level.getServer());
        if (ledger.entry(player.getUUID()) != null) return null;
        Mannequin body = EntityType.MANNEQUIN.create(level, EntitySpawnReason.COMMAND);
        if (body == null) return null;
        body.setPos(player.position()); body.setYRot(player.getYRot()); body.setYBodyRot(player.getYRot());
        body.setPose(Pose.SLEEPING);
        ((ArmorSetAccess)body).smithing$echoReady(((ArmorSetAccess)player).smithing$echoReady());
        body.setComponent(DataComponents.PROFILE, ResolvableProfile.createResolved(player.getGameProfile()));
        ((BodyMarkerAccess)body).smithing$setPlayerBody(true); body.addTag(TAG); body.addTag(OWNER + player.getUUID());
        body.getAttribute(Attributes.MAX_HEALTH).setBaseValue(player.getMaxHealth());
        // A dead body gets 1 health; a live one keeps the player's health but never less than 1,
        // so 0.5 becomes 1.
        body.setHealth(dead ? 1f : Math.max(1f, player.getHealth()));
        // Copies each stack so the body and the player do not share item instances.
        for (EquipmentSlot slot : EquipmentSlot.values()) body.setItemSlot(slot, player.getItemBySlot(slot).copy());
        for (MobEffectInstance effect : player.getActiveEffects()) body.addEffect(new MobEffectInstance(effect));
        body.setCustomName(Component.literal(player.getName().getString() + (dead ? " — Awaiting revival" : " — Offline")));
        body.setCustomNameVisible(true);
        BodyBounds.update(body);
        if (!level.addFreshEntity(body)) return null;
        // The entry stores the body's UUID, dimension, position, game mode name, downed flag and
        // selected hotbar slot; restore reads these back.
        ledger.put(player.getUUID(), new BodyLedger.Entry(body.getStringUUID(), level.dimension().identifier().toString(), body.getX(), body.getY(), body.getZ(), player.gameMode.getGameModeForPlayer().getName(), dead, player.getInventory().getSelectedSlot()));
        return body;
    }

    /**
     * Used in place of dying: returns false and leaves the player untouched if the feature is off,
     * the player is in spectator or creative, or no body could be made.
     */
    public static boolean incapacitate(ServerPlayer player) {
        if (!SPConfig.b("Persistent player bodies") || player.isSpectator() || player.isCreative()) return false;
        if (create(player, true) == null) return false;
        ((CrawlAccess)player).smithing$crawlTicks(0); player.setHealth(1f); player.stopUsingItem(); player.setGameMode(GameType.SPECTATOR);
        player.awardStat(Stats.DEATHS);
        // Marked as notified because the downed state is sent right here, so playerTick won't send
        // it again.
        DEAD_NOTIFIED.add(player.getUUID());
        BodyNetwork.state(player,-1);
        player.sendSystemMessage(Component.literal("You are downed. Another player can revive your body with a Lifeblood Syringe. You may disconnect while waiting."));
        return true;
    }

    /**
     * Flags the player for a one-time teleport to a downed body and clears the notified flag so
     * the downed state is sent again; a crawling player gets their crawl ticks resent.
     */
    public static void join(ServerPlayer player) { JOINING.add(player.getUUID()); DEAD_NOTIFIED.remove(player.getUUID()); if(Crawling.active(player))BodyNetwork.state(player,((CrawlAccess)player).smithing$crawlTicks()); }

    public static void logout(ServerPlayer player) {
        JOINING.remove(player.getUUID()); DEAD_NOTIFIED.remove(player.getUUID());
        // A player who logs out while crawling is left as a downed body; switching to spectator
        // also stops the offline-body step below from running.
        if (Crawling.active(player)) { create(player, true); ((CrawlAccess)player).smithing$crawlTicks(0); player.setGameMode(GameType.SPECTATOR); }
        // Living survival or adventure players leave an offline body that keeps their health and
        // gear.
        if (SPConfig.b("Persistent player bodies") && player.isAlive() && !player.isSpectator() && !player.isCreative()) create(player, false);
        stopDrag(player);
    }

    /**
     * Treats every online player as logging out so their bodies persist, then clears the static
     * maps, which are not saved.
     */
    public static void shutdown(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) logout(player);
        DRAGGING.clear(); DRAG_HELD.clear(); DRAG_LAST.clear(); JOINING.clear(); DEAD_NOTIFIED.clear(); RESPAWNING.clear();
    }

    /**
     * Abandoned corpses are excluded here even though downed() reports them as downed.
     */
    public static boolean revivable(Entity body) { return isBody(body)&&(!(body instanceof CorpseAccess corpse)||!corpse.smithing$abandoned())&&downed(body); }
    /**
     * Clears the downed flag at the body's current position and sets health to 1; an online owner
     * is restored at once, and an offline one is restored by playerTick after joining.
     */
    public static boolean revive(Mannequin body) {
        if (!(body.level() instanceof ServerLevel level) || !downed(body)) return false;
        UUID owner = owner(body); BodyLedger ledger = BodyLedger.get(level.getServer()); var e = ledger.entry(owner);
        if (e == null || !e.entity().equals(body.getStringUUID()) || ((CorpseAccess)body).smithing$abandoned()) return false;
        body.setHealth(1f); ledger.put(owner, new BodyLedger.Entry(e.entity(), e.dimension(), body.getX(), body.getY(), body.getZ(), e.mode(), false, e.selected()));
        body.setCustomName(Component.literal(body.getProfile().name().orElse("Player") + " — Recovering"));
        ServerPlayer online = level.getServer().getPlayerList().getPlayer(owner); if(online != null) restore(online, body);
        return true;
    }

    /**
     * Runs on any side; a pulled body floats with zero motion so the pulling code alone sets its
     * position.
     */
    public static void bodyTick(Mannequin body) {
        if (!isBody(body)) return;
        if(((BodyMarkerAccess)body).smithing$isBodyPulled()){body.setNoGravity(true);body.setDeltaMovement(Vec3.ZERO);}else body.setNoGravity(false);
        BodyBounds.update(body);
        if (!(body.level() instanceof ServerLevel level)) return;
        // An abandoned corpse is discarded once its loot is empty; until then it is held at 1
        // health and kept from burning.
        if(((CorpseAccess)body).smithing$abandoned()){if(((CorpseAccess)body).smithing$corpseLoot().isEmpty())body.discard();else{body.setHealth(1f);body.clearFire();}return;}
        ((BodyMarkerAccess)body).smithing$setPlayerBody(true);
        BodyLedger ledger = BodyLedger.get(level.getServer());
        UUID owner = owner(body); var e = ledger.entry(owner);
        // A body whose owner has no entry, or whose entry names another entity, is stale and
        // removed.
        if (e == null || !e.entity().equals(body.getStringUUID())) {
            body.discard();
            return;
        }
        body.setPose(Pose.SLEEPING);
        if (e.downed()) {
            body.setHealth(1f);
            body.clearFire();
        }
        // A body that reaches 0 health while not downed becomes downed instead of dying;
        // otherwise, every 20 ticks, the current position is written back to the ledger.
        if (!e.downed() && body.getHealth() <= 0f) {
            body.setHealth(1f);
            markDowned(body);
        } else if (body.tickCount % 20 == 0) {
            ledger.put(owner, new BodyLedger.Entry(e.entity(), level.dimension().identifier().toString(), body.getX(), body.getY(), body.getZ(), e.mode(), e.downed(), e.selected()));
        }
    }

    /**
     * Assumes a server level; does nothing if the owner has no entry.
     */
    public static void markDowned(Mannequin body) {
        ServerLevel level = (ServerLevel)body.level();
        BodyLedger ledger = BodyLedger.get(level.getServer());
        UUID id = owner(body); var e = ledger.entry(id);
        if(e==null) return;
        ledger.put(id,new BodyLedger.Entry(e.entity(),e.dimension(),body.getX(),body.getY(),body.getZ(),e.mode(),true,e.selected()));
        body.setHealth(1f);
        body.setCustomName(Component.literal(body.getProfile().name().orElse("Player") + " — Awaiting revival"));
    }

    public static void playerTick(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        BodyLedger ledger = BodyLedger.get(server);
        BodyLedger.Entry entry = ledger.entry(player.getUUID());
        // Drops the join flag when there is no body, so it cannot fire later for a new entry.
        if (entry == null) JOINING.remove(player.getUUID());
        if (entry != null) {
            ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(entry.dimension())));
            // An unknown dimension ends the tick early, which also skips drag handling.
            if (level == null) return;
            // Shifting by 4 gives the chunk coordinate, e.g. x = -1 gives chunk -1 and x = 33
            // gives chunk 2.
            BlockPos pos=BlockPos.containing(entry.x(),entry.y(),entry.z());
            // keep the body's chunk loaded while its owner is around
            level.getChunkSource().addTicketWithRadius(TicketType.PORTAL,new ChunkPos(pos.getX()>>4,pos.getZ()>>4),2);
            // Loading the chunk now lets the entity lookup below find the body.
            level.getChunkAt(pos);
            Entity entity = level.getEntity(UUID.fromString(entry.entity()));
            if (entity instanceof Mannequin body) {
                if (entry.downed()) {
                    // A pending respawn request comes before everything else and hands the player
                    // to BodyChoices.
                    if (RESPAWNING.remove(player.getUUID())) {
                        BodyChoices.respawn(player, body);
                        DEAD_NOTIFIED.remove(player.getUUID());
                        return;
                    }
                    if(DEAD_NOTIFIED.add(player.getUUID()))BodyNetwork.state(player,-1);
                    // The join teleport happens once, so a spectating player can move away from
                    // the body afterwards.
                    if (JOINING.remove(player.getUUID())) player.teleportTo(level, body.getX(), body.getY(), body.getZ(), Set.of(), body.getYRot(), 0, true);
                    if (!player.isSpectator()) player.setGameMode(GameType.SPECTATOR);
                } else {
                    restore(player, body);
                }
            } else if (!player.isSpectator()) player.setGameMode(GameType.SPECTATOR);
        }
        UUID draggedId = DRAGGING.get(player.getUUID());
        ((BodyDragAccess)player).smithing$setDraggingBody(draggedId!=null);
        if (draggedId == null) return;
        Entity entity = player.level().getEntity(draggedId);
        // A drag ends if the body is gone, the dragger is dead, spectating, crawling or holding an
        // item, is more than 5 blocks away (squared distance over 25), or has not refreshed the
        // hold within 10 ticks.
        if (!(entity instanceof Mannequin body) || !isBody(body) || !player.isAlive() || player.isSpectator() || Crawling.active(player) || !player.getMainHandItem().isEmpty() || player.distanceToSqr(body) > 25d || DRAG_HELD.getOrDefault(player.getUUID(), 0L) < server.overworld().getGameTime()) {
            stopDrag(player);
            return;
        }
        // Slowness with amplifier 1, lasting 5 ticks, is reapplied each tick, so it lasts only
        // while dragging.
        player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 5, 1, false, false, true));
        BodyPulling.move(player, body);
        BodyLedger.Entry current = ledger.entry(owner(body));
        // Keeps the ledger position current while dragging, but only if this body is still the one
        // on record.
        if (current != null && current.entity().equals(body.getStringUUID())) ledger.put(owner(body), new BodyLedger.Entry(current.entity(), current.dimension(), body.getX(), body.getY(), body.getZ(), current.mode(), current.downed(), current.selected()));
    }

    /**
     * Releases the body's pulled flag, rescuer id and gravity when there is a drag; the player's
     * dragging flag is cleared in every case.
     */
    private static void stopDrag(ServerPlayer player) {
        UUID id=DRAGGING.remove(player.getUUID());
        if(id!=null&&player.level().getEntity(id) instanceof BodyMarkerAccess marker){marker.smithing$setBodyPulled(false);marker.smithing$bodyRescuer(-1);if(marker instanceof Entity body){body.setNoGravity(false);body.setDeltaMovement(Vec3.ZERO);}}
        DRAG_HELD.remove(player.getUUID()); DRAG_LAST.remove(player.getUUID()); ((BodyDragAccess)player).smithing$setDraggingBody(false);
    }

    /**
     * Releasing the key stops the drag; holding it pushes the deadline 10 ticks ahead, but only
     * for a drag already started.
     */
    public static void holdDrag(ServerPlayer player, boolean held) { if(!held)stopDrag(player); else if(DRAGGING.containsKey(player.getUUID())) DRAG_HELD.put(player.getUUID(), player.level().getServer().overworld().getGameTime()+10L); }
    public static void chooseSpectate(ServerPlayer player) { var entry=BodyLedger.get(player.level().getServer()).entry(player.getUUID()); if(entry!=null&&entry.downed()) player.setGameMode(GameType.SPECTATOR); }
    /**
     * Respawn requests are ignored in hardcore; playerTick acts on the flag.
     */
    public static void requestRespawn(ServerPlayer player) { var entry=BodyLedger.get(player.level().getServer()).entry(player.getUUID()); if(!player.level().getServer().isHardcore()&&entry!=null&&entry.downed()) RESPAWNING.add(player.getUUID()); }

    /**
     * Returns true on either side once the checks pass, but only the server records the drag; any
     * earlier drag by this player is stopped first, and holdDrag grants the first 10 ticks.
     */
    public static boolean drag(Player player, Entity target, InteractionHand hand) {
        if (!SPConfig.b("Player body dragging") || !isBody(target) || hand != InteractionHand.MAIN_HAND || !player.isShiftKeyDown() || !player.getMainHandItem().isEmpty() || player.isSpectator() || Crawling.active(player)) return false;
        if (player instanceof ServerPlayer server) { stopDrag(server); DRAGGING.put(player.getUUID(), target.getUUID()); ((BodyMarkerAccess)target).smithing$setBodyPulled(true);((BodyMarkerAccess)target).smithing$bodyRescuer(player.getId()); DRAG_LAST.put(player.getUUID(), player.position()); holdDrag(server, true); }
        return true;
    }
    /**
     * Needs a non-downed entry; if the teleport fails, nothing is changed and the body and entry
     * stay.
     */
    public static boolean restore(ServerPlayer player, Mannequin body) {
        ServerLevel level=(ServerLevel)body.level(); BodyLedger ledger=BodyLedger.get(level.getServer()); var e=ledger.entry(player.getUUID());
        if(e==null||e.downed())return false;
        if(!player.teleportTo(level,body.getX(),body.getY(),body.getZ(),Set.of(),body.getYRot(),0,true))return false;
        // The saved slot is clamped to the hotbar, so 12 becomes 8.
        player.getInventory().setSelectedSlot(Math.clamp(e.selected(),0,8));
        for(EquipmentSlot slot:EquipmentSlot.values())player.setItemSlot(slot,body.getItemBySlot(slot).copy());
        ((ArmorSetAccess)player).smithing$echoReady(((ArmorSetAccess)body).smithing$echoReady());
        // Health is kept between 1 and the player's maximum, e.g. a body at 30 with a maximum of
        // 20 gives 20.
        player.setHealth(Math.min(player.getMaxHealth(),Math.max(1f,body.getHealth()))); player.removeAllEffects();
        for(MobEffectInstance effect:body.getActiveEffects())player.addEffect(new MobEffectInstance(effect));
        // An unknown mode name falls back to survival; the entry and all per-player flags are
        // cleared before the body is discarded.
        player.setGameMode(GameType.byName(e.mode(),GameType.SURVIVAL)); ledger.remove(player.getUUID()); JOINING.remove(player.getUUID());DEAD_NOTIFIED.remove(player.getUUID());RESPAWNING.remove(player.getUUID()); ((CrawlAccess)player).smithing$crawlTicks(0);BodyNetwork.state(player,0);body.discard(); return true;
    }
}

/*
 * Finds blocks that OreColors assigns a colour near the player and marks each with a client-side
 * block display entity copying the block slightly enlarged and glowing. Each tick, sources()
 * gathers the player's held range and up to 16 nearest placed lanterns; each source owns a Scan
 * that walks its sphere of offsets nearest-first, and a shared budget of 2048 positions is split
 * round-robin among scans not resting. Markers are keyed by position and discarded when no source
 * covers them, their chunk is gone or the block changed. Changing level or losing every source
 * calls clear().
 */
package com.dalrenex.orelanterns.client;

import com.dalrenex.orelanterns.BeltLanterns;
import com.dalrenex.orelanterns.LanternEntity;
import com.dalrenex.orelanterns.OreColors;
import com.dalrenex.orelanterns.TierBlocks;
import com.dalrenex.orelanterns.mixin.BlockDisplayAccess;
import com.dalrenex.orelanterns.mixin.DisplayAccess;
import com.dalrenex.orelanterns.mixin.EntityGlowAccess;
import com.dalrenex.unbreakablesmithing.TierProgression;
import com.mojang.math.Transformation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Brightness;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class LanternScanner {
    /**
     * For the held source, pos follows the player each tick; placed sources sit at the lantern
     * block.
     */
    private record Source(BlockPos pos, int range, boolean held) {
    }

    /**
     * Held sources key on BlockPos.ZERO so one scan survives player movement; a changed range
     * gives a new key and a fresh scan.
     */
    private record Key(BlockPos pos, int range, boolean held) {
    }

    /**
     * origin stays put during a pass while source may move; cursor indexes offsets(range) and wait
     * counts ticks of rest after a full pass.
     */
    private static final class Scan {
        Source source;
        BlockPos origin;
        int cursor;
        int wait;

        Scan(Source s) {
            source = s;
            origin = s.pos();
        }
    }

    /**
     * The state is kept to notice when the block at the marker changes.
     */
    private record Marker(Display.BlockDisplay entity, BlockState state) {
    }

    /**
     * Positions tested per tick across all ready scans, skipped ones included.
     */
    public static final int SCAN_BUDGET = 2048;
    public static final int MAX_HIGHLIGHTS = 512;

    private static final Map<Integer, List<BlockPos>> OFFSETS = new HashMap<>();
    /**
     * Each marker's entity is added to level, so anything dropping a marker must also remove that
     * entity.
     */
    private static final Map<BlockPos, Marker> markers = new HashMap<>();
    private static final Map<Key, Scan> scans = new LinkedHashMap<>();
    private static ClientLevel level;
    private static int range;
    /**
     * Marker ids count up from here, skipping any id the level already holds.
     */
    private static int nextEntityId = -2_000_000_000;
    private static int roundRobin;

    private LanternScanner() {
    }

    public static Map<BlockPos, Integer> highlights() {
        HashMap<BlockPos, Integer> result = new HashMap<>();
        markers.forEach((pos, marker) -> result.put(pos, marker.entity().getTeamColor()));
        return Map.copyOf(result);
    }

    public static int activeRange() {
        return range;
    }

    public static int placedSources() {
        return (int) scans.values().stream().filter(scan -> !scan.source.held()).count();
    }

    /**
     * True when every marker is glowing, and so also when there are no markers at all.
     */
    public static boolean markersAreGlowing() {
        return markers.values().stream()
                .allMatch(marker -> marker.entity().isCurrentlyGlowing());
    }

    public static void clear() {
        if (level != null) {
            // Runs before level is reset, so entities are removed from the level they were added
            // to.
            markers.values().forEach(marker -> level.removeEntity(
                    marker.entity().getId(), Entity.RemovalReason.DISCARDED));
        }
        markers.clear();
        scans.clear();
        level = null;
        range = 0;
        roundRobin = 0;
    }

    // Offsets inside a sphere of the given radius, nearest first.
    public static List<BlockPos> offsets(int range) {
        // Cached per radius. Radius 1 yields 7 offsets, the origin and its six face neighbours;
        // the stable sort keeps x, y, z loop order among ties.
        return OFFSETS.computeIfAbsent(range, radius -> {
            List<BlockPos> result = new ArrayList<>();
            for (int x = -radius; x <= radius; x++) {
                for (int y = -radius; y <= radius; y++) {
                    for (int z = -radius; z <= radius; z++) {
                        if (x * x + y * y + z * z <= radius * radius) {
                            result.add(new BlockPos(x, y, z));
                        }
                    }
                }
            }
            result.sort(Comparator.comparingInt(pos -> pos.getX() * pos.getX()
                    + pos.getY() * pos.getY() + pos.getZ() * pos.getZ()));
            return List.copyOf(result);
        });
    }

    private static List<Source> sources(Minecraft client) {
        BlockPos eye = client.player.blockPosition();
        List<Source> result = new ArrayList<>();
        int held = BeltLanterns.activeRange(client.player);
        if (held > 0) {
            result.add(new Source(eye, held, true));
        }

        List<Source> placed = new ArrayList<>();
        int chunkX = eye.getX() >> 4;
        int chunkZ = eye.getZ() >> 4;
        // Looks at the 5 by 5 chunks around the player; chunks for which getChunk returns null are
        // skipped.
        for (int x = chunkX - 2; x <= chunkX + 2; x++) {
            for (int z = chunkZ - 2; z <= chunkZ + 2; z++) {
                LevelChunk chunk = client.level.getChunkSource().getChunk(x, z, false);
                if (chunk == null) {
                    continue;
                }
                chunk.getBlockEntities().values().forEach(blockEntity -> {
                    // A lantern counts only if its own range reaches the player and
                    // TierProgression allows its item: range 8 accepts a lantern 6 east and 5
                    // south, since 36+25=61 <= 64.
                    if (blockEntity instanceof LanternEntity && !blockEntity.isRemoved()
                            && blockEntity.getBlockState().getBlock() instanceof TierBlocks.OreLanternBlock lantern
                            && TierProgression.allowed(client.player, new ItemStack(lantern.asItem()))) {
                        BlockPos pos = blockEntity.getBlockPos();
                        int radius = lantern.tier().range();
                        if (pos.distSqr(eye) <= radius * radius) {
                            placed.add(new Source(pos, radius, false));
                        }
                    }
                });
            }
        }
        placed.sort(Comparator.comparingDouble(source -> source.pos().distSqr(eye)));
        // Keeps at most the 16 nearest placed lanterns, after the held source.
        result.addAll(placed.subList(0, Math.min(16, placed.size())));
        return result;
    }

    private static boolean covered(BlockPos pos) {
        return scans.values().stream()
                .anyMatch(scan -> scan.source.pos().distSqr(pos) <= scan.source.range() * scan.source.range());
    }

    /**
     * Like covered(pos), but that source's range must also give this state a colour through
     * OreColors.
     */
    private static boolean covered(BlockPos pos, BlockState state) {
        return scans.values().stream()
                .anyMatch(scan -> scan.source.pos().distSqr(pos) <= scan.source.range() * scan.source.range()
                        && OreColors.color(state, scan.source.range()) >= 0);
    }

    public static void tick(Minecraft client) {
        if (client.level == null || client.player == null) {
            if (level != null) {
                clear();
            }
            return;
        }
        // clear() runs while level still names the old level, so its markers are removed there.
        if (client.level != level) {
            clear();
            level = client.level;
        }

        List<Source> active = sources(client);
        if (active.isEmpty()) {
            clear();
            return;
        }
        BlockPos eye = client.player.blockPosition();
        Set<Key> activeKeys = new HashSet<>();
        range = 0;
        for (Source source : active) {
            Key key = new Key(source.held() ? BlockPos.ZERO : source.pos(), source.range(), source.held());
            activeKeys.add(key);
            // An existing scan keeps its cursor but takes the fresh source, so a held scan follows
            // the player.
            Scan scan = scans.computeIfAbsent(key, ignored -> new Scan(source));
            scan.source = source;
            // Re-centres when the source moved over 4 blocks: a move of 3,0,3 gives 18 and
            // restarts, 2,2,2 gives 12 and keeps going.
            if (scan.origin.distSqr(source.pos()) > 16D) {
                scan.origin = source.pos();
                scan.cursor = 0;
                scan.wait = 0;
            }
            if (scan.wait > 0) {
                scan.wait--;
            }
            range = Math.max(range, source.range());
        }
        scans.keySet().retainAll(activeKeys);

        Iterator<Map.Entry<BlockPos, Marker>> iterator = markers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, Marker> entry = iterator.next();
            BlockPos pos = entry.getKey();
            // hasChunkAt is checked before reading the block; a marker also goes when no remaining
            // source both reaches it and colours its state.
            if (!covered(pos, entry.getValue().state()) || !level.hasChunkAt(pos)
                    || !level.getBlockState(pos).equals(entry.getValue().state())) {
                level.removeEntity(entry.getValue().entity().getId(), Entity.RemovalReason.DISCARDED);
                iterator.remove();
            }
        }

        // Scans resting at the start of the tick get no share; one that finishes a pass below is
        // skipped for the rest of the tick but still uses budget.
        List<Scan> ready = scans.values().stream()
                .filter(scan -> scan.wait == 0)
                .toList();
        if (ready.isEmpty()) {
            return;
        }

        for (int tested = 0; tested < SCAN_BUDGET; tested++) {
            // Rotates through ready scans; with three ready scans each tests about 682 of the 2048
            // positions.
            Scan scan = ready.get(Math.floorMod(roundRobin++, ready.size()));
            if (scan.wait > 0) {
                continue;
            }
            List<BlockPos> offsets = offsets(scan.source.range());
            BlockPos pos = scan.origin.offset(offsets.get(scan.cursor++));
            // After the last offset the next pass starts from the source's current position and
            // rests 10 ticks.
            if (scan.cursor >= offsets.size()) {
                scan.cursor = 0;
                scan.origin = scan.source.pos();
                scan.wait = 10;
            }
            // A lagging origin can reach outside every current sphere, so the position is checked
            // against live sources.
            if (!covered(pos) || markers.containsKey(pos) || !level.hasChunkAt(pos)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            if (!covered(pos, state)) {
                continue;
            }
            int color = OreColors.color(state);
            if (color < 0) {
                continue;
            }
            if (markers.size() >= MAX_HIGHLIGHTS) {
                // Full: replace the farthest marker only if this ore is nearer.
                BlockPos farthest = markers.keySet().stream()
                        .max(Comparator.comparingDouble(position -> position.distSqr(eye)))
                        .orElseThrow();
                if (farthest.distSqr(eye) <= pos.distSqr(eye)) {
                    continue;
                }
                level.removeEntity(markers.remove(farthest).entity().getId(), Entity.RemovalReason.DISCARDED);
            }

            Display.BlockDisplay entity = new Display.BlockDisplay(EntityTypes.BLOCK_DISPLAY, level);
            while (level.getEntity(nextEntityId) != null) {
                nextEntityId++;
            }
            entity.setId(nextEntityId++);
            // Placed at the block's corner; the transform scales by 1.01 and shifts by -0.005, so
            // the copy spans -0.005 to 1.005 and overlaps every face by 0.005.
            entity.setPos(pos.getX(), pos.getY(), pos.getZ());
            ((BlockDisplayAccess) entity).lanterns$block(state);
            ((DisplayAccess) entity).lanterns$color(color);
            ((DisplayAccess) entity).lanterns$brightness(Brightness.FULL_BRIGHT);
            ((DisplayAccess) entity).lanterns$viewRange(1F);
            ((DisplayAccess) entity).lanterns$transform(new Transformation(
                    new Vector3f(-0.005F, -0.005F, -0.005F), new Quaternionf(), new Vector3f(1.01F, 1.01F, 1.01F),
                    new Quaternionf()));
            entity.setGlowingTag(true);
            ((EntityGlowAccess) entity).lanterns$sharedFlag(6, true);
            entity.tick();
            level.addEntity(entity);
            markers.put(pos.immutable(), new Marker(entity, state));
        }
    }
}

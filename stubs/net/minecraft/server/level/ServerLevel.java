// Stand-in for Minecraft's ServerLevel: a server-side level: its server, players, saved data, chunk tickets and game rules; ticks time, entities and block entities.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.storage.EntityStorage;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.TagValueInput;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;
    private final EntityStorage entityStorage;
    private final StructureManager structureManager = new StructureManager(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        Path world = server.getWorldPath(LevelResource.ROOT);
        if (dimension != OVERWORLD) world = world.resolve("dimensions").resolve(dimension.identifier().getNamespace()).resolve(dimension.identifier().getPath());
        this.dataStorage = new DimensionDataStorage(world.resolve("data"));
        this.entityStorage = new EntityStorage(world);
        for (CompoundTag data : entityStorage.load())
            BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(data.getStringOr("id", ""))).map(type -> type.create(this, EntitySpawnReason.LOAD)).ifPresent(entity -> {
                entity.load(TagValueInput.create(registryAccess(), data));
                if (super.addFreshEntity(entity)) ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
            });
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public StructureManager structureManager() { return structureManager; }
    public GameRules getGameRules() { return server.getGameRules(); }

    /** Where players appear: on top of the highest block at the origin (the level bottom when it is empty). */
    public BlockPos getRespawnPos() { return new BlockPos(0, getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0); }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Player player : super.players()) if (player instanceof ServerPlayer serverPlayer) players.add(serverPlayer);
        return players;
    }

    /** An added entity, like a loaded one, is announced through Fabric's ENTITY_LOAD. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        boolean added = super.addFreshEntity(entity);
        if (added) ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return added;
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) { player.remove(reason); }

    /** Block ticks that blocks asked for (scheduleTick), by position: the game time they are due. */
    private final Map<BlockPos, Long> blockTicks = new LinkedHashMap<>();

    /**
     * The block is ignored: one tick per position, whereas Minecraft keys ticks by position and
     * block.
     */
    public void scheduleTick(BlockPos pos, Block block, int delay) { blockTicks.putIfAbsent(pos.immutable(), getGameTime() + delay); }

    /** One tick: time, chunk tickets, due block ticks and random block ticks, every entity not riding another (then its passengers), block entities. */
    public void tick(BooleanSupplier hasTimeLeft) {
        tickTime();
        chunkSource.tick(hasTimeLeft, true);
        // Ticks whatever block now stands there; Minecraft skips it unless it is still the
        // scheduled block.
        for (BlockPos pos : List.copyOf(blockTicks.keySet())) if (blockTicks.get(pos) <= getGameTime()) { blockTicks.remove(pos); getBlockState(pos).tick(this, pos, getRandom()); }
        int randomTickSpeed = getGameRules().get(GameRules.RANDOM_TICK_SPEED);
        for (LevelChunk chunk : getLoadedChunks()) tickChunk(chunk, randomTickSpeed);
        for (Entity entity : getAllEntities()) if (!entity.isRemoved() && !entity.isPassenger()) tickNonPassenger(entity);
        tickBlockEntities();
    }

    /** Random ticks: in each 16-block section of the chunk, randomTickSpeed random positions whose block ticks randomly. */
    public void tickChunk(LevelChunk chunk, int randomTickSpeed) {
        for (int y = getMinY(); y <= getMaxY(); y += 16)
            for (int i = 0; i < randomTickSpeed; i++) {
                BlockPos pos = new BlockPos(chunk.getPos().getMinBlockX() + random.nextInt(16), y + random.nextInt(16), chunk.getPos().getMinBlockZ() + random.nextInt(16));
                BlockState state = getBlockState(pos);
                if (state.isRandomlyTicking()) state.randomTick(this, pos, random);
            }
    }

    /** The chunk is saved and dropped (Fabric's CHUNK_UNLOAD first). */
    @Override
    public void unload(LevelChunk chunk) {
        ServerChunkEvents.CHUNK_UNLOAD.invoker().onChunkUnload(this, chunk);
        super.unload(chunk);
    }

    @Override protected void loaded(LevelChunk chunk) { ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, chunk); }

    public void tickNonPassenger(Entity entity) {
        entity.tick();
        // Only direct passengers, with tick; Minecraft runs rideTick on passengers and recurses
        // into theirs.
        for (Entity passenger : entity.getPassengers()) if (!passenger.isRemoved() && passenger.getVehicle() == entity) passenger.tick();
    }

    /** A sound for the players in its range (16 blocks, more when louder), except the one who made it. */
    @Override
    public void playSeededSound(Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
        double range = volume > 1.0F ? 16.0 * volume : 16.0;
        for (ServerPlayer player : players())
            if (player != except && player.connection != null && player.distanceToSqr(x, y, z) < range * range) player.connection.send(new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch, seed));
    }

    /** Particles for the players within 32 blocks; returns how many players they were sent to (no client draws them here). */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        int sent = 0;
        // Only counts here; Minecraft sends each such player a particle packet.
        for (ServerPlayer player : players()) if (player.distanceToSqr(x, y, z) < 32.0 * 32.0) sent++;
        return sent;
    }

    /** The nearest placed start of a structure in {@code tag}, among the loaded chunks within {@code radius} chunks; null if none. */
    public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos pos, int radius, boolean skipKnownStructures) {
        Registry<Structure> structures = registryAccess().lookupOrThrow(Registries.STRUCTURE);
        ChunkPos center = new ChunkPos(pos);
        BlockPos nearest = null;
        // Only loaded chunks are searched; Minecraft also locates structures in chunks not yet
        // generated.
        for (LevelChunk chunk : getLoadedChunks()) {
            ChunkPos at = chunk.getPos();
            if (Math.max(Math.abs(at.x - center.x), Math.abs(at.z - center.z)) > radius) continue;
            for (StructureStart start : chunk.getAllStarts().values()) {
                if (!start.isValid() || !structures.wrapAsHolder(start.getStructure()).is(tag)) continue;
                BlockPos found = new BlockPos(start.getChunkPos().getMinBlockX(), 0, start.getChunkPos().getMinBlockZ());
                if (nearest == null || found.distSqr(pos) < nearest.distSqr(pos)) nearest = found;
            }
        }
        return nearest;
    }

    /** Writes the level's saved data and its entities. */
    public void save() {
        dataStorage.saveAndJoin();
        entityStorage.save(getAllEntities());
    }
}

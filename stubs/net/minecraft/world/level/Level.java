// Stand-in for Minecraft's Level: one dimension's blocks (in chunks), block entities, entities, time and
// border; ticks its block entities. ServerLevel (server side) extends it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gameevent.vibrations.VibrationSystem;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final boolean isClientSide;
    private final int minY;
    private final int height;
    private final WorldBorder worldBorder = new WorldBorder();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<Long, LevelChunk> saved = new HashMap<>();
    private final List<BlockEntity> blockEntityTickers = new ArrayList<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private Difficulty difficulty = Difficulty.NORMAL;
    private DamageSources damageSources;
    private long gameTime;
    private long dayTime;
    private final LevelLightEngine lightEngine = new LevelLightEngine(this);
    private final EnvironmentAttributeSystem environmentAttributes = new EnvironmentAttributeSystem(this);
    public final List<VibrationSystem.Listener> gameEventListeners = new ArrayList<>();

    /** The overworld spans y -64..319, the other dimensions 0..255. */
    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.minY = dimension == OVERWORLD ? -64 : 0;
        this.height = dimension == OVERWORLD ? 384 : 256;
        Biomes.bootstrap(BuiltInRegistries.dataRegistry(Registries.BIOME));
    }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public RegistryAccess registryAccess() { return RegistryAccess.GAME; }
    @Override public RandomSource getRandom() { return random; }
    @Override public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }
    @Override public MinecraftServer getServer() { return null; }
    @Override public int getMinY() { return minY; }
    @Override public int getHeight() { return height; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public DamageSources damageSources() { if (damageSources == null) damageSources = new DamageSources(registryAccess()); return damageSources; }
    @Override public long getGameTime() { return gameTime; }
    public long getDefaultClockTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
    public EnvironmentAttributeSystem environmentAttributes() { return environmentAttributes; }
    /**
     * Inhabited time and moon brightness are fixed at zero and game time is passed, whereas
     * Minecraft passes day time and, for a loaded chunk, that chunk's inhabited time and the moon
     * brightness.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(difficulty, gameTime, 0L, 0.0F); }

    /** Advances game and day time by one tick. */
    protected void tickTime() { gameTime++; dayTime++; }

    // Chunks and blocks.

    /** The chunk at chunk coordinates: loaded, else loaded back from where unload saved it, else new (all air: no generation). */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        LevelChunk chunk = chunks.get(key);
        if (chunk != null) return chunk;
        chunk = saved.remove(key);
        if (chunk == null) chunk = new LevelChunk(this, new ChunkPos(chunkX, chunkZ), defaultBiome());
        chunks.put(key, chunk);
        chunk.getBlockEntities().values().forEach(this::addBlockEntityTicker);
        loaded(chunk);
        return chunk;
    }

    protected void loaded(LevelChunk chunk) { }

    /** Saves and drops a loaded chunk: nothing in it ticks until getChunk loads it back. */
    public void unload(LevelChunk chunk) {
        if (!chunks.remove(chunk.getPos().toLong(), chunk)) return;
        saved.put(chunk.getPos().toLong(), chunk);
        blockEntityTickers.removeAll(chunk.getBlockEntities().values());
    }

    public LevelChunk getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos); }
    public List<LevelChunk> getLoadedChunks() { return List.copyOf(chunks.values()); }
    @Override public boolean hasChunkAt(BlockPos pos) { return chunks.containsKey(ChunkPos.asLong(pos)); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Gives plain air outside the build height and for a chunk that is not loaded, without
        // loading it; Minecraft gives void air outside the build height and fetches the chunk,
        // loading it on a server.
        LevelChunk chunk = isOutsideBuildHeight(pos) ? null : chunks.get(ChunkPos.asLong(pos));
        return chunk == null ? net.minecraft.world.level.block.Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Only the chunk's state changes and, with UPDATE_CLIENTS, sendBlockUpdated runs; unlike
        // Minecraft, no neighbour or shape updates, light checks or other flag effects follow, and
        // recursionLeft is ignored.
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getChunkAt(pos).setBlockState(pos, state, flags);
        if (old == null) return false;
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    @Override
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /** Breaks a block as the world does (not a player): drops it if asked, leaves its fluid behind. */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker, int recursionLeft) {
        // Unlike Minecraft, no break level event is raised (Minecraft raises one for the particles
        // and sound of any block but fire), and the destroy game event carries no block state.
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) Block.dropResources(state, this, pos, state.hasBlockEntity() ? getBlockEntity(pos) : null, breaker, ItemStack.EMPTY);
        boolean changed = setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
        if (changed) gameEvent(breaker, GameEvent.BLOCK_DESTROY, pos);
        return changed;
    }

    /**
     * Blows up blocks around a point: a block goes (and drops) when its blast resistance is small enough
     * for its distance from the centre. Entities are not hurt in the stand-in.
     */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        if (isClientSide || interaction == ExplosionInteraction.NONE || interaction == ExplosionInteraction.TRIGGER) return;
        // Each block in the cube is tested once against a fixed threshold with no randomness,
        // unlike Minecraft, which casts rays of random strength that lose power as they pass
        // through blocks.
        int r = (int) Math.ceil(radius);
        BlockPos center = BlockPos.containing(x, y, z);
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-r, -r, -r), center.offset(r, r, r))) {
            BlockState state = getBlockState(pos);
            double distance = Math.sqrt(pos.distToCenterSqr(x, y, z));
            if (!state.isAir() && (state.getBlock().getExplosionResistance() + 0.3F) * 0.3F < radius - distance) destroyBlock(pos, true, source);
        }
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    /** Hook for telling clients about a changed block; the server side sends it, here nobody listens. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) { }

    // Block entities.

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        // A chunk that is not loaded gives null here instead of being loaded as on a Minecraft
        // server.
        LevelChunk chunk = isOutsideBuildHeight(pos) ? null : chunks.get(ChunkPos.asLong(pos));
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) { if (!isOutsideBuildHeight(blockEntity.getBlockPos())) getChunkAt(blockEntity.getBlockPos()).setBlockEntity(blockEntity); }
    public void removeBlockEntity(BlockPos pos) { if (hasChunkAt(pos)) getChunkAt(pos).removeBlockEntity(pos); }
    public void blockEntityChanged(BlockPos pos) { if (hasChunkAt(pos)) getChunkAt(pos).markUnsaved(); }
    public void addBlockEntityTicker(BlockEntity blockEntity) { if (!blockEntityTickers.contains(blockEntity)) blockEntityTickers.add(blockEntity); }

    /** Runs the ticker of every live block entity whose block still fits its type. */
    public void tickBlockEntities() {
        blockEntityTickers.removeIf(BlockEntity::isRemoved);
        for (BlockEntity blockEntity : List.copyOf(blockEntityTickers)) {
            if (blockEntity.isRemoved()) continue;
            BlockPos pos = blockEntity.getBlockPos();
            BlockState state = getBlockState(pos);
            if (blockEntity.getType().isValid(state)) tick(blockEntity, state, pos);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tick(T blockEntity, BlockState state, BlockPos pos) {
        BlockEntityTicker<T> ticker = state.getTicker(this, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) ticker.tick(this, pos, state, blockEntity);
    }

    // Entities.

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getUUID())) return false;
        entities.put(entity.getUUID(), entity);
        return true;
    }

    /** The live entities; removed ones are dropped from the level as they are found. */
    public Iterable<Entity> getAllEntities() {
        entities.values().removeIf(Entity::isRemoved);
        return List.copyOf(entities.values());
    }

    public Entity getEntity(UUID id) { Entity e = entities.get(id); return e == null || e.isRemoved() ? null : e; }
    public Entity getEntity(int id) { for (Entity e : getAllEntities()) if (e.getId() == id) return e; return null; }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) found.add(e);
        return found;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof Player p) players.add(p);
        return players;
    }

    public boolean mayInteract(Entity entity, BlockPos pos) { return true; }

    // Biomes, light and heights.

    protected ResourceKey<Biome> defaultBiome() { return dimension == NETHER ? Biomes.NETHER_WASTES : dimension == END ? Biomes.THE_END : Biomes.PLAINS; }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        // One biome per chunk here; Minecraft stores biomes per 4x4x4 cell and picks one for a
        // block through its fuzzed biome zoom.
        ResourceKey<Biome> key = hasChunkAt(pos) ? getChunkAt(pos).getBiome() : defaultBiome();
        return registryAccess().lookupOrThrow(Registries.BIOME).getOrThrow(key);
    }

    public LevelLightEngine getLightEngine() { return lightEngine; }
    @Override public int getBrightness(LightLayer layer, BlockPos pos) { return lightEngine.getLayerListener(layer).getLightValue(pos); }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        if (!chunks.containsKey(ChunkPos.asLong(x >> 4, z >> 4))) return getMinY();
        for (int y = getMaxY(); y >= getMinY(); y--) if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        return getMinY();
    }

    // Sounds, particles and events: the server side sends these to players; the base level has no listeners.

    @Override
    public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
        playSound(source, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, category, volume, pitch);
    }

    public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {
        playSeededSound(source, x, y, z, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound), category, volume, pitch, random.nextLong());
    }

    public void playSound(Entity source, double x, double y, double z, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch) {
        playSeededSound(source, x, y, z, sound, category, volume, pitch, random.nextLong());
    }

    public void playSeededSound(Entity source, double x, double y, double z, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch, long seed) { }
    @Override public void addParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) { }
    @Override public void gameEvent(Entity source, Holder<GameEvent> event, BlockPos pos) { gameEvent(source, event, Vec3.atCenterOf(pos)); }
    public void gameEvent(Entity source, Holder<GameEvent> event, Vec3 pos) { gameEvent(event, pos, GameEvent.Context.of(source)); }

    /** Tells every vibration listener of the (server) level about the event. */
    public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
        if (this instanceof ServerLevel level) for (VibrationSystem.Listener listener : List.copyOf(gameEventListeners)) listener.handleGameEvent(level, event, context, pos);
    }

    public void levelEvent(int type, BlockPos pos, int data) { levelEvent(null, type, pos, data); }
    public void levelEvent(Entity source, int type, BlockPos pos, int data) { }
    public void broadcastEntityEvent(Entity entity, byte event) { }

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.identifier() + "]"; }
}

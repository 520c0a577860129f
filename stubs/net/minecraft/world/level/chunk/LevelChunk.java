// Stand-in for Minecraft's LevelChunk: a loaded chunk of a level holding its block states (air unless set),
// block entities, light sources and biome.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Set<BlockPos> lightSources = new HashSet<>();
    private ResourceKey<Biome> biome;

    public LevelChunk(Level level, ChunkPos pos, ResourceKey<Biome> biome) {
        super(pos);
        this.level = level;
        this.biome = biome;
    }

    public Level getLevel() { return level; }
    public ResourceKey<Biome> getBiome() { return biome; }
    public void setBiome(ResourceKey<Biome> biome) { this.biome = biome; }
    public Set<BlockPos> getLightSources() { return Collections.unmodifiableSet(lightSources); }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return Collections.unmodifiableMap(blockEntities); }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * Sets a state and keeps the block entity in step (side effects of the old one, then a new one for
     * an entity block); returns the previous state, or null when nothing changed.
     */
    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        // Unlike Minecraft's LevelChunk, this stub updates no heightmaps or chunk sections: states
        // sit in a map, and air is kept as a missing entry.
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return null;
        if (state.isAir()) states.remove(pos); else states.put(pos, state);
        if (state.getLightEmission() > 0) lightSources.add(pos); else lightSources.remove(pos);
        boolean blockChanged = old.getBlock() != state.getBlock();
        BlockEntity existing = blockEntities.get(pos);
        if (existing != null && (blockChanged || !state.hasBlockEntity())) {
            if ((flags & Block.UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS) == 0 && level instanceof ServerLevel) existing.preRemoveSideEffects(pos, old);
            removeBlockEntity(pos);
            existing = null;
        }
        if (blockChanged && level instanceof ServerLevel server && (flags & Block.UPDATE_MOVE_BY_PISTON) == 0) old.affectNeighborsAfterRemoval(server, pos, false);
        if (!level.isClientSide() && (flags & Block.UPDATE_SKIP_ON_PLACE) == 0) state.onPlace(level, pos, old, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            if (existing == null) {
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            } else existing.setBlockState(state);
        }
        markUnsaved();
        return old;
    }

    /** Adds a block entity where the block has one, replacing (and removing) any previous one. */
    public void setBlockEntity(BlockEntity entity) {
        BlockPos pos = entity.getBlockPos();
        // This stub skips a position whose block has no entity without a word, where Minecraft
        // also logs a warning.
        if (!getBlockState(pos).hasBlockEntity()) return;
        entity.setLevel(level);
        entity.clearRemoved();
        BlockEntity old = blockEntities.put(pos, entity);
        if (old != null && old != entity) old.setRemoved();
        level.addBlockEntityTicker(entity);
    }

    /**
     * Only the map entry goes here, and the entity is marked removed, while Minecraft also drops
     * its ticker and its game event listener.
     */
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) removed.setRemoved();
    }
}

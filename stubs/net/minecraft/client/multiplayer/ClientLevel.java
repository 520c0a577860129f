// Stand-in for Minecraft's ClientLevel: the client's view of a dimension: blocks read from the in-process server level, its own entities plus the server's tracked ones.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;

public class ClientLevel extends Level {
    private final ClientPacketListener connection;
    private final ServerLevel server;
    private final ClientChunkCache chunkSource = new ClientChunkCache();
    private final Set<BlockPos> dirtySections = new HashSet<>();

    public ClientLevel(ClientPacketListener connection, ServerLevel server) {
        super(server.dimension(), true);
        this.connection = connection;
        this.server = server;
    }

    public ClientPacketListener getConnection() { return connection; }
    public ClientChunkCache getChunkSource() { return chunkSource; }

    /**
     * Blocks come from the server level, not from chunks the client received as in Minecraft.
     */
    @Override public BlockState getBlockState(BlockPos pos) { return server.getBlockState(pos); }
    @Override public FluidState getFluidState(BlockPos pos) { return server.getFluidState(pos); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return server.getBlockEntity(pos); }
    @Override public boolean hasChunkAt(BlockPos pos) { return server.hasChunkAt(pos); }
    @Override public long getGameTime() { return server.getGameTime(); }

    public void addEntity(Entity entity) { addFreshEntity(entity); }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = super.getEntity(id);
        if (entity != null) entity.remove(reason);
    }

    /** An entity of this level by id: the client's own first, else the server entity the client tracks. */
    @Override
    public Entity getEntity(int id) {
        Entity own = super.getEntity(id);
        return own != null ? own : server.getEntity(id);
    }

    /** What the client draws: its own entities and the server's entities (other players among them) it has no copy of. */
    public Iterable<Entity> entitiesForRendering() {
        List<Entity> entities = new ArrayList<>();
        getAllEntities().forEach(entities::add);
        // Minecraft draws only client-side entities; here server entities without a client copy
        // are added.
        for (Entity entity : server.getAllEntities()) if (!entity.isRemoved() && super.getEntity(entity.getId()) == null) entities.add(entity);
        return entities;
    }

    /** The block entities in the loaded chunks, for the block entity renderers. */
    public List<BlockEntity> blockEntitiesForRendering() {
        List<BlockEntity> blockEntities = new ArrayList<>();
        for (LevelChunk chunk : server.getLoadedChunks()) blockEntities.addAll(chunk.getBlockEntities().values());
        return blockEntities;
    }

    public void tickEntities() {
        tickTime();
        for (Entity entity : getAllEntities()) if (!entity.isRemoved() && !entity.isPassenger()) tickNonPassenger(entity);
    }

    public void tickNonPassenger(Entity entity) {
        entity.tick();
        for (Entity passenger : entity.getPassengers()) if (!passenger.isRemoved() && passenger.getVehicle() == entity) passenger.rideTick();
    }

    public void setSectionDirtyWithNeighbors(int sectionX, int sectionY, int sectionZ) {
        for (int x = -1; x <= 1; x++) for (int y = -1; y <= 1; y++) for (int z = -1; z <= 1; z++) dirtySections.add(new BlockPos(sectionX + x, sectionY + y, sectionZ + z));
    }

    /** Section coordinates marked for re-meshing since the last call (the renderer's rebuild queue). */
    public Set<BlockPos> takeDirtySections() {
        Set<BlockPos> taken = Set.copyOf(dirtySections);
        dirtySections.clear();
        return taken;
    }

    public class ClientChunkCache {
        public LevelChunk getChunk(int x, int z, boolean load) { return load || server.hasChunkAt(new BlockPos(x << 4, 0, z << 4)) ? server.getChunk(x, z) : null; }
    }
}

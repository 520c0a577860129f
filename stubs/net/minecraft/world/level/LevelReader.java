// Stand-in for Minecraft's LevelReader: read access to a level's blocks, biomes, light, heights and collisions.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface LevelReader extends BlockGetter {
    Holder<Biome> getBiome(BlockPos pos);
    int getBrightness(LightLayer layer, BlockPos pos);
    int getHeight(Heightmap.Types type, int x, int z);
    boolean hasChunkAt(BlockPos pos);
    boolean isClientSide();
    RegistryAccess registryAccess();

    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ()); }

    /** The block collision shapes (in level coordinates) that touch the box. */
    default Iterable<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
        CollisionContext context = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        List<VoxelShape> shapes = new ArrayList<>();
        // Shapes in the one-block margin are returned even when they miss the box, unlike
        // Minecraft, which yields only shapes that meet it.
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX - 1.0E-7, box.minY - 1.0E-7, box.minZ - 1.0E-7), BlockPos.containing(box.maxX + 1.0E-7, box.maxY + 1.0E-7, box.maxZ + 1.0E-7))) {
            VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos, context);
            if (!shape.isEmpty()) shapes.add(shape.move(pos));
        }
        return shapes;
    }

    /** The boxes of the entities in the box that the entity collides with; a level without entities has none. */
    default List<VoxelShape> getEntityCollisions(Entity entity, AABB box) { return List.of(); }

    default boolean noCollision(Entity entity, AABB box) {
        // No world border check, unlike Minecraft, which also reports a collision with the border
        // for an entity.
        for (VoxelShape shape : getBlockCollisions(entity, box)) if (shape.intersects(box)) return false;
        return getEntityCollisions(entity, box).isEmpty();
    }

    default boolean noCollision(AABB box) { return noCollision(null, box); }
    default boolean noCollision(Entity entity) { return noCollision(entity, entity.getBoundingBox()); }

    default boolean containsAnyLiquid(AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7)))
            if (!getFluidState(pos).isEmpty()) return true;
        return false;
    }
}

// Stand-in for Minecraft's LightEngine: one light layer of a level. Block light falls off by one per block
// (Manhattan distance) from each light source; sky light is 15 above the highest motion-blocking block.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

public class LightEngine {
    private final Level level;
    private final LightLayer layer;

    public LightEngine(Level level, LightLayer layer) {
        this.level = level;
        this.layer = layer;
    }

    public int getLightValue(BlockPos pos) {
        if (layer == LightLayer.SKY) return level.dimension() != Level.OVERWORLD || pos.getY() < level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) ? 0 : 15;
        int light = 0;
        for (int cx = (pos.getX() >> 4) - 1; cx <= (pos.getX() >> 4) + 1; cx++)
            for (int cz = (pos.getZ() >> 4) - 1; cz <= (pos.getZ() >> 4) + 1; cz++) {
                if (!level.hasChunkAt(new BlockPos(cx << 4, 0, cz << 4))) continue;
                LevelChunk chunk = level.getChunk(cx, cz);
                // No block stops light here; in vanilla, opaque blocks stop it.
                for (BlockPos source : chunk.getLightSources()) light = Math.max(light, level.getBlockState(source).getLightEmission() - source.distManhattan(pos));
            }
        return light;
    }
}

// Stand-in for Minecraft's FlatLevelSource: a chunk generator of flat layers, the same in every column (no layers: all air, as the stand-in levels start).
package net.minecraft.world.level.levelgen;

import java.util.List;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class FlatLevelSource extends ChunkGenerator {
    /** The layers from the level's bottom up. */
    private final List<BlockState> layers;

    public FlatLevelSource(List<BlockState> layers) { this.layers = List.copyOf(layers); }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState) {
        BlockState[] column = new BlockState[heightAccessor.getHeight()];
        for (int i = 0; i < column.length; i++) column[i] = i < layers.size() ? layers.get(i) : Blocks.AIR.defaultBlockState();
        return new NoiseColumn(heightAccessor.getMinY(), column);
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState) {
        for (int i = layers.size() - 1; i >= 0; i--) if (type.isOpaque().test(layers.get(i))) return heightAccessor.getMinY() + i + 1;
        return heightAccessor.getMinY();
    }
}

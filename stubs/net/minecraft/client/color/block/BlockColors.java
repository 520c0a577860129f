// Stand-in for Minecraft's BlockColors: the tint sources registered per block, made by createDefault at client start.
package net.minecraft.client.color.block;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    private final Map<Block, List<BlockTintSource>> sources = new LinkedHashMap<>();

    public static BlockColors createDefault() {
        BlockColors colors = new BlockColors();
        // Registers only oak leaves with a fixed colour; Minecraft registers many tinted blocks.
        colors.register(List.of(state -> 0x48B518), Blocks.OAK_LEAVES);
        return colors;
    }

    public void register(List<BlockTintSource> tintSources, Block... blocks) {
        for (Block block : blocks) sources.put(block, List.copyOf(tintSources));
    }

    public Set<Block> tintedBlocks() { return Collections.unmodifiableSet(sources.keySet()); }
    public Map<Block, List<BlockTintSource>> sources() { return Collections.unmodifiableMap(sources); }
    public List<BlockTintSource> getTintSources(BlockState state) { return sources.getOrDefault(state.getBlock(), List.of()); }

    /** The colour of tint layer {@code index} of the state, or -1 when it has none. */
    public int getColor(BlockState state, int index) {
        List<BlockTintSource> tints = getTintSources(state);
        return index >= 0 && index < tints.size() ? tints.get(index).color(state) : -1;
    }
}

// Stand-in for Minecraft's BlockTintSource: gives the tint colour of a block state.
package net.minecraft.client.color.block;

import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface BlockTintSource {
    int color(BlockState state);
}

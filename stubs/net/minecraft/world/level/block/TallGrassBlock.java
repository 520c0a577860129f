// Stand-in for Minecraft's TallGrassBlock: short grass and fern.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike Minecraft's TallGrassBlock, this one is not bonemealable.
 */
public class TallGrassBlock extends VegetationBlock {
    public static final MapCodec<TallGrassBlock> CODEC = simpleCodec(TallGrassBlock::new);

    public TallGrassBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public MapCodec<? extends TallGrassBlock> codec() { return CODEC; }
}

// Stand-in for Minecraft's TallDryGrassBlock: tall dry grass.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class TallDryGrassBlock extends DryVegetationBlock {
    public static final MapCodec<TallDryGrassBlock> CODEC = simpleCodec(TallDryGrassBlock::new);

    public TallDryGrassBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public MapCodec<? extends TallDryGrassBlock> codec() { return CODEC; }
}

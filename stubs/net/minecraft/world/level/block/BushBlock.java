// Stand-in for Minecraft's BushBlock: a leafy bush plant.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BushBlock extends VegetationBlock {
    public static final MapCodec<BushBlock> CODEC = simpleCodec(BushBlock::new);

    public BushBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public MapCodec<? extends BushBlock> codec() { return CODEC; }
}

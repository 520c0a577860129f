// Stand-in for Minecraft's TwistingVinesPlantBlock: the body of twisting vines.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class TwistingVinesPlantBlock extends GrowingPlantBodyBlock {
    public static final MapCodec<TwistingVinesPlantBlock> CODEC = simpleCodec(TwistingVinesPlantBlock::new);

    public TwistingVinesPlantBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public MapCodec<? extends TwistingVinesPlantBlock> codec() { return CODEC; }
}

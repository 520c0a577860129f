// Stand-in for Minecraft's TwistingVinesBlock: the tip of twisting vines.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class TwistingVinesBlock extends GrowingPlantHeadBlock {
    public static final MapCodec<TwistingVinesBlock> CODEC = simpleCodec(TwistingVinesBlock::new);

    public TwistingVinesBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public MapCodec<? extends TwistingVinesBlock> codec() { return CODEC; }
}

// Stand-in for Minecraft's PumpkinBlock: the pumpkin block.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class PumpkinBlock extends Block {
    public static final MapCodec<PumpkinBlock> CODEC = simpleCodec(PumpkinBlock::new);

    public PumpkinBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public MapCodec<? extends PumpkinBlock> codec() { return CODEC; }
}

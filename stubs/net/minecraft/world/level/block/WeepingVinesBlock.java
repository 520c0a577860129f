// Stand-in for Minecraft's WeepingVinesBlock: the tip of weeping vines.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class WeepingVinesBlock extends GrowingPlantHeadBlock {
    public static final MapCodec<WeepingVinesBlock> CODEC = simpleCodec(WeepingVinesBlock::new);

    public WeepingVinesBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public MapCodec<? extends WeepingVinesBlock> codec() { return CODEC; }
}

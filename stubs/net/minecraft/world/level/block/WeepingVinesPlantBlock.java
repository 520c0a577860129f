// Stand-in for Minecraft's WeepingVinesPlantBlock: the body of weeping vines.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class WeepingVinesPlantBlock extends GrowingPlantBodyBlock {
    public static final MapCodec<WeepingVinesPlantBlock> CODEC = simpleCodec(WeepingVinesPlantBlock::new);

    public WeepingVinesPlantBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public MapCodec<? extends WeepingVinesPlantBlock> codec() { return CODEC; }
}

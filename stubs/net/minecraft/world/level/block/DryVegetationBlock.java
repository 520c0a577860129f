// Stand-in for Minecraft's DryVegetationBlock: dry desert vegetation.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class DryVegetationBlock extends VegetationBlock {
    public static final MapCodec<DryVegetationBlock> CODEC = simpleCodec(DryVegetationBlock::new);

    public DryVegetationBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public MapCodec<? extends DryVegetationBlock> codec() { return CODEC; }
}

// Stand-in for Minecraft's ShortDryGrassBlock: short dry grass.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class ShortDryGrassBlock extends DryVegetationBlock {
    public static final MapCodec<ShortDryGrassBlock> CODEC = simpleCodec(ShortDryGrassBlock::new);

    public ShortDryGrassBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public MapCodec<? extends ShortDryGrassBlock> codec() { return CODEC; }
}

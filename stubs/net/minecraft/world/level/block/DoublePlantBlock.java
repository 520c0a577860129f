// Stand-in for Minecraft's DoublePlantBlock: two-block-tall plants.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike Minecraft's, this stub has no upper or lower half state.
 */
public class DoublePlantBlock extends VegetationBlock {
    public static final MapCodec<DoublePlantBlock> CODEC = simpleCodec(DoublePlantBlock::new);

    public DoublePlantBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public MapCodec<? extends DoublePlantBlock> codec() { return CODEC; }
}

// Stand-in for Minecraft's FurnaceBlock: the furnace block.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class FurnaceBlock extends AbstractFurnaceBlock {
    public static final MapCodec<FurnaceBlock> CODEC = simpleCodec(FurnaceBlock::new);

    public FurnaceBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public MapCodec<FurnaceBlock> codec() { return CODEC; }
}

// Stand-in for Minecraft's VineBlock: climbing vines.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Lacks the face properties Minecraft's vine has.
 */
public class VineBlock extends Block {
    public static final MapCodec<VineBlock> CODEC = simpleCodec(VineBlock::new);

    public VineBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public MapCodec<? extends VineBlock> codec() { return CODEC; }
}

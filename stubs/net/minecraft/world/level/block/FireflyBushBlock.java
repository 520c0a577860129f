// Stand-in for Minecraft's FireflyBushBlock: the firefly bush plant.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class FireflyBushBlock extends VegetationBlock {
    public static final MapCodec<FireflyBushBlock> CODEC = simpleCodec(FireflyBushBlock::new);

    public FireflyBushBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public MapCodec<? extends FireflyBushBlock> codec() { return CODEC; }
}

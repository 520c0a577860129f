// Stand-in for Minecraft's FlowingFluid: a fluid with a source form and a flowing form (amount 1..8).
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public class FlowingFluid extends Fluid {
    private final boolean source;
    private final Supplier<FlowingFluid> sourceFluid;
    private final Supplier<FlowingFluid> flowingFluid;

    public FlowingFluid(boolean source, Supplier<FlowingFluid> sourceFluid, Supplier<FlowingFluid> flowingFluid) {
        this.source = source;
        this.sourceFluid = sourceFluid;
        this.flowingFluid = flowingFluid;
        registerDefaultState(new FluidState(this, source ? FluidState.AMOUNT_FULL : 7, false));
    }

    public boolean isSourceFluid() { return source; }
    public Fluid getSource() { return sourceFluid.get(); }
    public Fluid getFlowing() { return flowingFluid.get(); }
    public FluidState getSource(boolean falling) { return new FluidState(getSource(), FluidState.AMOUNT_FULL, falling); }
    public FluidState getFlowing(int amount, boolean falling) { return new FluidState(getFlowing(), amount, falling); }
    /**
     * Builds a water block whatever the fluid; in Minecraft each flowing fluid, such as lava,
     * makes its own block.
     */
    public BlockState createLegacyBlock(FluidState state) {
        return Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, state.isSource() ? 0 : Math.min(15, 8 - state.getAmount() + (state.isFalling() ? 8 : 0)));
    }

    @Override public boolean isSame(Fluid other) { return other == getSource() || other == getFlowing(); }
    @Override public boolean isEmpty() { return false; }
}

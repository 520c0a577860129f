// Stand-in for Minecraft's FluidState: a fluid with its amount (8 = full) and falling flag.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    public static final int AMOUNT_FULL = 8;
    private final Fluid type;
    private final int amount;
    private final boolean falling;

    public FluidState(Fluid type, int amount, boolean falling) {
        this.type = type;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() { return type; }
    public int getAmount() { return amount; }
    public boolean isFalling() { return falling; }
    public boolean isEmpty() { return type.isEmpty(); }
    public boolean isSource() { return type instanceof FlowingFluid f && f.isSourceFluid(); }
    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }
    public boolean is(Fluid fluid) { return type == fluid; }
    /** The block this fluid stands as when nothing else is there: air, or a liquid block. */
    public BlockState createLegacyBlock() { return type instanceof FlowingFluid f ? f.createLegacyBlock(this) : Blocks.AIR.defaultBlockState(); }
    public float getOwnHeight() { return amount / 9.0F; }

    /** Full height when the same fluid continues above, else by amount. */
    public float getHeight(BlockGetter level, BlockPos pos) { return type.isSame(level.getFluidState(pos.above()).getType()) ? 1.0F : getOwnHeight(); }

    @Override public boolean equals(Object o) { return o instanceof FluidState f && f.type == type && f.amount == amount && f.falling == falling; }
    @Override public int hashCode() { return type.hashCode() * 31 + amount * 2 + (falling ? 1 : 0); }
    @Override public String toString() { return type + "[amount=" + amount + (falling ? ", falling" : "") + "]"; }
}

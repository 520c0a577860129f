// Stand-in for Minecraft's EmptyFluid: the absence of fluid.
package net.minecraft.world.level.material;

public class EmptyFluid extends Fluid {
    public EmptyFluid() { registerDefaultState(new FluidState(this, 0, false)); }

    @Override public boolean isEmpty() { return true; }
}

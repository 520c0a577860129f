// Stand-in for Minecraft's Fluids: the vanilla fluids, registered under minecraft ids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Lava and flowing lava are absent here, unlike Minecraft's Fluids.
 */
public class Fluids {
    public static final Fluid EMPTY = register("empty", new EmptyFluid());
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new FlowingFluid(false, () -> Fluids.WATER, () -> Fluids.FLOWING_WATER));
    public static final FlowingFluid WATER = register("water", new FlowingFluid(true, () -> Fluids.WATER, () -> Fluids.FLOWING_WATER));

    private static <T extends Fluid> T register(String name, T fluid) { return Registry.register(BuiltInRegistries.FLUID, name, fluid); }
}

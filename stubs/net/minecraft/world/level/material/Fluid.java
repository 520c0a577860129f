// Stand-in for Minecraft's Fluid: a registered fluid type (empty, water...) with its default state.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public abstract class Fluid {
    private FluidState defaultFluidState;

    protected Fluid() {
    }

    protected void registerDefaultState(FluidState state) { defaultFluidState = state; }
    public final FluidState defaultFluidState() { return defaultFluidState; }
    public boolean isSame(Fluid other) { return other == this; }
    public boolean is(TagKey<Fluid> tag) { return builtInRegistryHolder().is(tag); }
    public abstract boolean isEmpty();

    @SuppressWarnings("unchecked")
    public Holder.Reference<Fluid> builtInRegistryHolder() { return (Holder.Reference<Fluid>) BuiltInRegistries.FLUID.wrapAsHolder(this); }

    @Override public String toString() { return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}"; }
}

// Stand-in for Minecraft's FeatureFlags: the vanilla feature flag and the default enabled set.
package net.minecraft.world.flag;

import net.minecraft.resources.Identifier;

public final class FeatureFlags {
    public static final Identifier VANILLA = Identifier.withDefaultNamespace("vanilla");
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.of(VANILLA);
    public static final FeatureFlagSet DEFAULT_FLAGS = VANILLA_SET;

    private FeatureFlags() {
    }
}

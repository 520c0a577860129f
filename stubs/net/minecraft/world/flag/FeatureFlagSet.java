// Stand-in for Minecraft's FeatureFlagSet: the set of feature flags (by id) that content requires or a world enables.
package net.minecraft.world.flag;

import java.util.Set;

import net.minecraft.resources.Identifier;

public final class FeatureFlagSet {
    private final Set<Identifier> flags;

    private FeatureFlagSet(Set<Identifier> flags) { this.flags = flags; }

    public static FeatureFlagSet of(Identifier... flags) { return new FeatureFlagSet(Set.of(flags)); }
    public boolean contains(Identifier flag) { return flags.contains(flag); }
    public boolean isSubsetOf(FeatureFlagSet other) { return other.flags.containsAll(flags); }

    @Override public boolean equals(Object o) { return o instanceof FeatureFlagSet s && s.flags.equals(flags); }
    @Override public int hashCode() { return flags.hashCode(); }
    @Override public String toString() { return "FeatureFlagSet" + flags; }
}

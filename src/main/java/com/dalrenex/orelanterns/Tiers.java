package com.dalrenex.orelanterns;

import com.dalrenex.unbreakablesmithing.SPConfig;

import java.util.List;

/**
 * The lantern line's ladder, lowest tier first; each tier's fixed range is one more than the last.
 */
public final class Tiers {
    /** {@code tint} is an ARGB color. */
    public record Tier(String name, int range, int tint) {
        /** The tier's "Per-tier detection range", or the fixed range when the setting lacks it. */
        @Override
        public int range() {
            return SPConfig.number("Per-tier detection range", name, range);
        }
    }

    /**
     * Lanterns and TierBlocks index this list in step, so reordering or inserting a tier shifts
     * block–item pairs and templates together.
     */
    public static final List<Tier> ALL = List.of(
            new Tier("flint", 3, 0xFF8C919A),
            new Tier("copper", 4, 0xFFFFA26B),
            new Tier("iron", 5, 0xFFE1E5EA),
            new Tier("gold", 6, 0xFFFFDE62),
            new Tier("diamond", 7, 0xFF74F2EB),
            new Tier("netherite", 8, 0xFF74687F),
            new Tier("echo", 9, 0xFF38BDB5));

    private Tiers() {}
}

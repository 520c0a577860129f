/*
 * Turns a block state into an RGB highlight color, or -1 for non-ores. A fixed identity map of
 * vanilla ores and raw blocks is checked first. Other blocks count as ores only if they carry the
 * c:ores or forge:ores tag or if their id path ends with _ore or starts with ore_. Such blocks
 * then go through a keyword scan of the id and per-metal tags, and an ore that matches no keyword
 * gets UNKNOWN. The overload taking a range first hides raw storage blocks until the range is
 * large enough.
 */
package com.dalrenex.orelanterns;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Highlight colors for ore blocks. */
public final class OreColors {
    /**
     * These are 24-bit RGB values with no alpha byte, unlike the ARGB tints in Tiers.
     */
    public static final int COAL = 0x8E9199;
    public static final int IRON = 0xE0AD86;
    public static final int COPPER = 0xEC8B53;
    public static final int GOLD = 0xFFD943;
    public static final int REDSTONE = 0xFF3535;
    public static final int LAPIS = 0x397FFF;
    public static final int DIAMOND = 0x45F1E6;
    public static final int EMERALD = 0x32ED73;
    public static final int QUARTZ = 0xFFF0D9;
    public static final int DEBRIS = 0xB27D69;
    public static final int UNKNOWN = 0xC9B0FF;

    /**
     * A block with either tag counts as an ore even when its id has no _ore part.
     */
    private static final TagKey<Block> COMMON = tag("c", "ores");
    private static final TagKey<Block> FORGE = tag("forge", "ores");

    private static TagKey<Block> tag(String namespace, String path) {
        return TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(namespace, path));
    }

    /**
     * Keyed by Block identity, so every state of a listed block shares one color.
     */
    private static final Map<Block, Integer> VANILLA = new IdentityHashMap<>();
    static {
        pair(COAL, Blocks.COAL_ORE, Blocks.DEEPSLATE_COAL_ORE);
        // Raw storage blocks share their ore's color but are also range-gated through minRange.
        pair(IRON, Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE, Blocks.RAW_IRON_BLOCK);
        pair(COPPER, Blocks.COPPER_ORE, Blocks.DEEPSLATE_COPPER_ORE, Blocks.RAW_COPPER_BLOCK);
        pair(GOLD, Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE, Blocks.NETHER_GOLD_ORE,
                Blocks.GILDED_BLACKSTONE, Blocks.RAW_GOLD_BLOCK);
        pair(REDSTONE, Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE);
        pair(LAPIS, Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE);
        pair(DIAMOND, Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE);
        pair(EMERALD, Blocks.EMERALD_ORE, Blocks.DEEPSLATE_EMERALD_ORE);
        pair(QUARTZ, Blocks.NETHER_QUARTZ_ORE);
        pair(DEBRIS, Blocks.ANCIENT_DEBRIS);
    }

    /**
     * If a block appeared in two calls, the color from the later call would be the one kept.
     */
    private static void pair(int color, Block... blocks) {
        for (Block block : blocks) {
            VANILLA.put(block, color);
        }
    }

    private OreColors() {}

    /** {@code -1} when the block needs a larger range than {@code range}, otherwise its ore color. */
    public static int color(BlockState state, int range) {
        // A gated block returns -1 as though it were not an ore at all; minRange 0 gates nothing.
        return range < minRange(state) ? -1 : color(state);
    }

    /**
     * Worked case: raw iron at range 4 gives 4 < 5, so color returns -1; at range 5 it returns
     * IRON, and ordinary ores get 0 here so any range shows them.
     */
    private static int minRange(BlockState state) {
        // Numbers compare against range, e.g. raw gold shows only when range is
        // 6 or more.
        return state.is(Blocks.RAW_COPPER_BLOCK) ? 4
                : state.is(Blocks.RAW_IRON_BLOCK) ? 5
                : state.is(Blocks.RAW_GOLD_BLOCK) ? 6
                : 0;
    }

    /** {@code -1}: not an ore, keep the block's own face texture. */
    public static int color(BlockState state) {
        Integer exact = VANILLA.get(state.getBlock());
        if (exact != null) {
            return exact;
        }
        // Only the registry path is used, so the namespace never affects the keyword match below.
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        // For example, a block whose path is tin_ore passes this gate by name but matches no metal
        // below, so it gets UNKNOWN.
        if (!state.is(COMMON) && !state.is(FORGE) && !id.endsWith("_ore") && !id.startsWith("ore_")) {
            return -1;
        }
        // List order is priority: the first metal that matches wins, so a path containing both
        // copper and gold returns COPPER.
        for (String metal : List.of(
                "diamond", "emerald", "redstone", "lapis", "copper", "gold", "iron", "coal", "quartz", "netherite")) {
            if (id.contains(metal)
                    || state.is(tag("c", "ores/" + metal))
                    || state.is(tag("forge", "ores/" + metal))) {
                return switch (metal) {
                    case "diamond" -> DIAMOND;
                    case "emerald" -> EMERALD;
                    case "redstone" -> REDSTONE;
                    case "lapis" -> LAPIS;
                    case "copper" -> COPPER;
                    case "gold" -> GOLD;
                    case "iron" -> IRON;
                    case "coal" -> COAL;
                    case "quartz" -> QUARTZ;
                    // Only netherite can reach this branch, and it maps to the ancient debris
                    // color.
                    default -> DEBRIS;
                };
            }
        }
        return UNKNOWN;
    }
}

/*
 * Reorders a list of entries in place so that bandages and lanterns each form one contiguous
 * block. Each block sits where its first member appeared and is sorted by rank, then by registry
 * id. All other entries keep their relative positions.
 */
package com.dalrenex.unbreakablesmithing;

import com.dalrenex.orelanterns.Lanterns;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/**
 * Keeps bandages and lanterns each together at the position of their first member,
 * ordered by rank and then by registry id. Other entries keep their order.
 */
public final class ItemDisplayOrder {

    public static int family(Item item) {
        // 1 for bandages, 2 for lanterns, 0 for everything else; 0 means the entry is never moved.
        return item instanceof BandageItem ? 1 : item instanceof Lanterns.LanternItem ? 2 : 0;
    }

    public static double rank(Item item) {
        // Bandages rank by healing and lanterns by tier range; other items rank 0.0.
        return item instanceof BandageItem bandage
                ? bandage.healing
                : item instanceof Lanterns.LanternItem lantern ? lantern.tier().range() : 0.0;
    }

    public static <T> void regroup(List<T> entries, Function<T, Item> item) {
        // Only the grouped families are collected, each in a bucket by family number.
        Map<Integer, List<T>> families = new HashMap<>();
        for (T entry : entries) {
            int family = family(item.apply(entry));
            if (family > 0) families.computeIfAbsent(family, ignored -> new ArrayList<>()).add(entry);
        }
        // Ties on rank are broken by the full registry id string, so the order is deterministic.
        for (List<T> family : families.values()) {
            family.sort(Comparator.comparingDouble((T entry) -> rank(item.apply(entry)))
                    .thenComparing(entry -> BuiltInRegistries.ITEM.getKey(item.apply(entry)).toString()));
        }
        List<T> ordered = new ArrayList<>();
        Set<Integer> emitted = new HashSet<>();
        // The first member of a family emits the whole sorted bucket, and later members add
        // nothing. For example [stone, strong lantern, bandage, dirt, weak lantern] becomes
        // [stone, weak lantern, strong lantern, bandage, dirt].
        for (T entry : entries) {
            int family = family(item.apply(entry));
            if (family == 0) ordered.add(entry);
            else if (emitted.add(family)) ordered.addAll(families.get(family));
        }
        // Writes the new order back into the caller's list, so that list must be mutable.
        entries.clear();
        entries.addAll(ordered);
    }
}

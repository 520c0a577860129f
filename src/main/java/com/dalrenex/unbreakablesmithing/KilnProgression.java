/*
 * Counts items a player collects from the clay kiln in a custom stat and turns that count into
 * criteria of an unlock advancement. `register` must run before the stat is used. `collected` adds
 * to the stat for players who are neither in creative nor spectating and then calls `sync`, which
 * awards numbered criteria up to the capped count. `unlocked` reports whether that advancement is
 * done.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.Locale;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.StatFormatter;
import net.minecraft.stats.Stats;

public final class KilnProgression {
    public static final Identifier SMELTED = ClayKiln.id("items_smelted_in_clay_kiln");
    public static final Identifier ADVANCEMENT = ClayKiln.id("furnace_unlock");

    public static void register() {
        // The identifier is registered as a custom stat, and then `Stats.CUSTOM.get` creates its
        // stat entry with the default formatter.
        Registry.register(BuiltInRegistries.CUSTOM_STAT, SMELTED, SMELTED);
        Stats.CUSTOM.get(SMELTED, StatFormatter.DEFAULT);
    }

    public static boolean unlocked(ServerPlayer player) {
        AdvancementHolder advancement = player.level().getServer().getAdvancements().get(ADVANCEMENT);
        // If the advancement is not loaded, the result is false.
        return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    public static void collected(ServerPlayer player, int amount) {
        if (amount <= 0 || player.isCreative() || player.isSpectator()) return;
        player.awardStat(SMELTED, amount);
        sync(player);
    }

    public static void sync(ServerPlayer player) {
        AdvancementHolder advancement = player.level().getServer().getAdvancements().get(ADVANCEMENT);
        if (advancement == null) return;
        // The count is capped at 25. For example, a stat of 7 awards criteria "kiln_item_01"
        // through "kiln_item_07", and each call re-awards all of them from 1.
        int stored = Math.min(25, player.getStats().getValue(Stats.CUSTOM.get(SMELTED)));
        for (int i = 1; i <= stored; i++) {
            player.getAdvancements().award(advancement, String.format(Locale.ROOT, "kiln_item_%02d", i));
        }
    }
}

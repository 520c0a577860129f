package com.dalrenex.orelanterns;

import com.dalrenex.orelanterns.compat.TrinketsBridge;
import com.dalrenex.unbreakablesmithing.TierProgression;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Where the belt lantern range comes from: a Trinkets slot, or the internal belt. */
public final class BeltLanterns {
    /**
     * Read once at class load; without the mod the Trinkets bridge is never called.
     */
    public static final boolean TRINKETS = FabricLoader.getInstance().isModLoaded("trinkets_updated");

    /** The ore detection range of an ore lantern stack, 0 for anything else. */
    public static int range(ItemStack stack) {
        return stack.getItem() instanceof Lanterns.LanternItem lantern ? lantern.tier().range() : 0;
    }

    /** The stack worn on the player's belt: the Trinkets slot if filled, else the synced internal belt. */
    public static ItemStack worn(Player player) {
        // A filled Trinkets slot wins; an empty one falls back to the internal belt.
        if (TRINKETS) {
            ItemStack worn = TrinketsBridge.worn(player);
            if (!worn.isEmpty()) {
                return worn;
            }
        }
        // Uses the synced copy, so clients read the same stack the server wrote.
        return ((BeltAccess) player).oreLanterns$syncedBelt();
    }

    /** The range a stack actually delivers to this player: 0 if they haven't earned its tier. */
    public static int usableRange(Player player, ItemStack stack) {
        return TierProgression.allowed(player, stack) ? range(stack) : 0;
    }

    /** The widest usable lantern among hands and belt, or 0 if none is lit. */
    public static int activeRange(Player player) {
        // Each of the three stacks is gated by tier separately, so an unearned lantern never
        // outranges an earned one.
        return Math.max(
                usableRange(player, player.getMainHandItem()),
                Math.max(
                        usableRange(player, player.getOffhandItem()),
                        usableRange(player, worn(player))));
    }

    private BeltLanterns() {}
}

/*
 * Wraps a block's drop step. When a player breaks a ready, included leaf or vine block on the
 * server, without shears or silk touch, a fiber harvest is opened around the drops. The harvest is
 * closed in a finally block. If it then reports nothing recovered, FiberActions.drop runs at the
 * position.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Applies fiber bulk-harvest drop capture to the final block-drop call. */
public final class FiberBulkDrops {
    public static void run(BlockState state, Level level, BlockPos pos, Entity breaker,
                           ItemStack lootTool, Runnable drops) {
        FiberHarvest.Harvest parent = FiberHarvest.current();
        // Vines dropped without a player breaker reuse the player and tool of the harvest already in progress.
        Player player = breaker instanceof Player p ? p : null;
        ItemStack tool = lootTool;
        if (player == null && FiberPlants.vine(state) && FiberHarvest.sameLevel(parent, level)) { player=parent.player; tool=parent.tool; }
        FiberHarvest.Harvest harvest = null;
        if (level instanceof ServerLevel server && player != null && !player.preventsBlockDrops()
                && !FiberHarvest.matches(level, pos, state) && (state.is(BlockTags.LEAVES)
                    || state.getBlock() instanceof LeavesBlock || FiberPlants.vine(state))
                && FiberPlants.includes(state) && FiberPlants.ready(state) && !tool.is(Items.SHEARS)) {
            var silk = server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.SILK_TOUCH);
            // Only silk touch level 0 opens a harvest. A silk-touch tool leaves harvest null, so
            // drops run untouched.
            if (EnchantmentHelper.getItemEnchantmentLevel(silk, tool) == 0)
                harvest = FiberHarvest.begin(level, pos, state, player, tool);
        }
        // end sits in finally, so a throwing drops leaves no harvest open. The recovered check
        // below is reached only when drops returns normally.
        try { drops.run(); }
        finally { if (harvest != null) FiberHarvest.end(harvest); }
        if (harvest != null && !harvest.recovered()) FiberActions.drop((ServerLevel)level, pos);
    }

    private FiberBulkDrops() {}
}

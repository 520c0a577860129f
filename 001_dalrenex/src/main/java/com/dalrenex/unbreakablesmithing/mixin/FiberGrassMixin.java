/*
 * Gives a 25% chance of one extra fiber item when a server player's block break succeeds on a
 * plant that FiberPlants accepts. The HEAD hook on destroyBlock records the block state, a copy of
 * the main-hand tool and a FiberHarvest session before the block is removed. The RETURN hook reads
 * those three fields, clears them and ends the session, and only then decides on the drop. The
 * fields are per-call state shared by the two hooks on one game-mode instance, so the HEAD hook
 * must run first for each break.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.FiberHarvest;
import com.dalrenex.unbreakablesmithing.FiberPlants;
import com.dalrenex.unbreakablesmithing.TemplateItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public abstract class FiberGrassMixin {
    @Shadow
    protected ServerLevel level;

    @Shadow
    @Final
    protected ServerPlayer player;

    @Unique
    private BlockState smithing$plant;
    @Unique
    private ItemStack smithing$grassTool;
    @Unique
    private FiberHarvest.Harvest smithing$harvest;

    @Inject(method = "destroyBlock", at = @At("HEAD"))
    private void smithing$captureGrass(BlockPos pos, CallbackInfoReturnable<Boolean> callback) {
        // The state is read here because destroyBlock goes on to remove the block, so by RETURN
        // this position no longer holds the plant.
        this.smithing$plant = this.level.getBlockState(pos);
        // Copied so the RETURN hook checks shears and enchantments on the tool as it was when the
        // break began, even if breaking changes the held stack.
        this.smithing$grassTool = this.player.getMainHandItem().copy();
        this.smithing$harvest = FiberHarvest.begin(this.level, pos, this.smithing$plant);
    }

    @Inject(method = "destroyBlock", at = @At("RETURN"))
    private void smithing$fiber(BlockPos pos, CallbackInfoReturnable<Boolean> callback) {
        BlockState plant = this.smithing$plant;
        ItemStack tool = this.smithing$grassTool;
        FiberHarvest.Harvest harvest = this.smithing$harvest;
        // The fields are cleared before any early return below, so no snapshot carries over into
        // the next break.
        this.smithing$harvest = null;
        FiberHarvest.end(harvest);
        this.smithing$plant = null;
        this.smithing$grassTool = null;
        // Skipped when destroyBlock returned false, when there is no snapshot, when the player's
        // drops are suppressed, for plants FiberPlants rejects, for shears, or when the session
        // reports recovered(). A null harvest counts as not recovered.
        if (!callback.getReturnValueZ() || plant == null || this.player.preventsBlockDrops() || !FiberPlants.includes(plant) || tool.is(Items.SHEARS) || harvest != null && harvest.recovered()) return;
        Holder<Enchantment> silkTouch = this.level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.SILK_TOUCH);
        // Silk Touch is looked up through the level's registry, and any level above zero skips the
        // roll.
        if (EnchantmentHelper.getItemEnchantmentLevel(silkTouch, tool) > 0) return;
        // nextFloat is in [0, 1), so values below 0.25 give fiber on about one break in four.
        if (this.level.getRandom().nextFloat() < 0.25F) {
            Block.popResource(this.level, pos, new ItemStack(TemplateItems.FIBER));
        }
    }
}

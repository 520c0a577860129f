/*
 * Locks the furnace and the blast furnace for non-creative, non-spectator server players until
 * KilnProgression.unlocked returns true. On a click with no item, it first syncs the player's
 * progression. While the furnace is locked, it shows an overlay message with the player's smelted
 * statistic and returns CONSUME instead of running the vanilla handler.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.KilnProgression;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractFurnaceBlock.class)
public abstract class FurnaceProgressionMixin {
    @Inject(method = "useWithoutItem", at = @At("HEAD"), cancellable = true)
    private void smithing$furnaceProgression(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit, CallbackInfoReturnable<InteractionResult> callback) {
        // Other furnace blocks, client-side players, and creative or spectator players fall
        // straight through to vanilla.
        if (!state.is(Blocks.FURNACE) && !state.is(Blocks.BLAST_FURNACE) || !(player instanceof ServerPlayer serverPlayer) || player.isCreative() || player.isSpectator()) return;

        // sync is called before unlocked is read, so any update it makes counts for this same
        // click.
        KilnProgression.sync(serverPlayer);
        if (KilnProgression.unlocked(serverPlayer)) return;

        int smelted = serverPlayer.getStats().getValue(Stats.CUSTOM.get(KilnProgression.SMELTED));
        serverPlayer.sendOverlayMessage(Component.translatable("message.smithing_progression.furnace_locked", smelted));
        // Setting a return value on a cancellable injector ends the method here, so the vanilla
        // handler never opens the furnace menu.
        callback.setReturnValue(InteractionResult.CONSUME);
    }
}

/*
 * Replaces the server-side bed click with a rest action. Instead of sleeping, a player who uses a
 * bed at night, where the bed rule allows setting spawn, has their respawn point moved to the bed
 * head and their time-since-rest stat reset. In every other case they see a message that they
 * can't sleep. Beds whose rule explodes keep the vanilla handling, and client-side calls run the
 * vanilla method untouched.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.RestRules;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BedBlock.class)
public abstract class BedRestMixin {
    @Inject(method = "useWithoutItem", at = @At("HEAD"), cancellable = true)
    private void smithingProgression$rest(
            BlockState state,
            Level level,
            BlockPos clickedPos,
            Player player,
            BlockHitResult hitResult,
            CallbackInfoReturnable<InteractionResult> callback
    ) {
        if (level.isClientSide()) {
            return;
        }
        BlockPos position = clickedPos;
        // A click on the foot half steps toward FACING to reach the head, so the spawn point and
        // the bed rule use the head position; if that block is not the same bed, the click is
        // consumed with no effect.
        if (state.getValue(BedBlock.PART) == BedPart.FOOT) {
            position = position.relative(state.getValue(BedBlock.FACING));
            if (!level.getBlockState(position).is(state.getBlock())) {
                callback.setReturnValue(InteractionResult.CONSUME);
                return;
            }
        }
        BedRule rule = level.environmentAttributes()
                .getValue(EnvironmentAttributes.BED_RULE, position);
        // Explosive beds return before any cancel, which lets the vanilla method run its
        // explosion.
        if (rule.explodes()) {
            return;
        }
        // Both RestRules.night and the bed rule must allow rest; if either refuses, only the
        // no_sleep message is sent.
        if (player instanceof ServerPlayer serverPlayer && RestRules.night(level)
            && rule.canSetSpawn(level)) {
            serverPlayer.setRespawnPosition(new ServerPlayer.RespawnConfig(
                    LevelData.RespawnData.of(
                            level.dimension(),
                            position,
                            player.getYRot(),
                            player.getXRot()
                    ),
                    false
            ), true);
            // The vanilla sleep path is skipped, so resetting TIME_SINCE_REST here takes the place
            // of the reset that sleeping would give.
            serverPlayer.resetStat(Stats.CUSTOM.get(Stats.TIME_SINCE_REST));
            serverPlayer.sendOverlayMessage(
                    Component.translatable("message.smithing_progression.bed_rest"));
        } else if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendOverlayMessage(
                    Component.translatable("message.smithing_progression.no_sleep"));
        }
        // CONSUME is returned in every non-exploding case, so a server-side bed click never
        // reaches the vanilla sleep code.
        callback.setReturnValue(InteractionResult.CONSUME);
    }
}

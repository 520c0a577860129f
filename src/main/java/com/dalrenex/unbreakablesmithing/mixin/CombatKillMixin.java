/*
 * Keeps combat progression in step with the server player's stats. CombatProgression.sync runs
 * once on the first tick of each player object and again after every award of an entity-killed
 * stat.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.CombatProgression;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class CombatKillMixin {
    /**
     * This starts false on each new ServerPlayer object, including the one made on respawn, so
     * that object syncs again.
     */
    @Unique private boolean smithing$combatSynced;

    @Inject(method = "tick", at = @At("HEAD"))
    private void smithing$join(CallbackInfo callback) {
        if (!smithing$combatSynced) {
            smithing$combatSynced = true;
            CombatProgression.sync((ServerPlayer) (Object) this);
        }
    }

    @Inject(method = "awardStat", at = @At("TAIL"))
    private void smithing$kill(Stat<?> stat, int amount, CallbackInfo callback) {
        // TAIL runs after the stat is recorded, so sync sees the new kill count.
        if (stat.getType() == Stats.ENTITY_KILLED) {
            CombatProgression.sync((ServerPlayer) (Object) this);
        }
    }
}

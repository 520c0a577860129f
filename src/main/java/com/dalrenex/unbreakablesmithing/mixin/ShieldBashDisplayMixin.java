/*
 * Stores a shield bash cooldown on every Player as two synced entity data values, the game time
 * when it ends and its full length in ticks, so client copies can read it. The setter writes both
 * together. The remaining-time reader derives the countdown from the stored end and the current
 * game time, clamped between 0 and the stored length.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ShieldBashDisplay;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Exposes bash cooldown state on Player through synced entity data. */
@Mixin(Player.class)
public abstract class ShieldBashDisplayMixin implements ShieldBashDisplay {
    /**
     * Absolute game time when the cooldown ends; 0 until a cooldown is set.
     */
    @Unique
    private static final EntityDataAccessor<Long> smithingProgression$bashEnd =
            SynchedEntityData.defineId(Player.class, EntityDataSerializers.LONG);
    /**
     * Length of the last cooldown set; it caps the remaining value and serves as the full length
     * for display.
     */
    @Unique
    private static final EntityDataAccessor<Integer> smithingProgression$bashLength =
            SynchedEntityData.defineId(Player.class, EntityDataSerializers.INT);

    /**
     * Declaring both values with defaults alongside Player's other synced data lets the set and
     * get calls below find them.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void smithingProgression$defineBashDisplay(SynchedEntityData.Builder builder, CallbackInfo callback) {
        builder.define(smithingProgression$bashEnd, 0L);
        builder.define(smithingProgression$bashLength, 0);
    }

    @Override
    public void smithingProgression$setBashCooldown(int ticks) {
        Player self = (Player) (Object) this;
        // End is now plus ticks; for example, at game time 1000 with 40 ticks the end is 1040 and
        // the length is 40.
        self.getEntityData().set(smithingProgression$bashEnd, self.level().getGameTime() + ticks);
        self.getEntityData().set(smithingProgression$bashLength, ticks);
    }

    @Override
    public int smithingProgression$getBashDuration() {
        return ((Player) (Object) this).getEntityData().get(smithingProgression$bashLength);
    }

    @Override
    public int smithingProgression$getBashRemaining() {
        Player self = (Player) (Object) this;
        int duration = smithingProgression$getBashDuration();
        // A length of zero or below means no cooldown was ever set, so the end time is not
        // consulted.
        if (duration <= 0) return 0;
        long remaining = self.getEntityData().get(smithingProgression$bashEnd) - self.level().getGameTime();
        // Continuing the example, at time 1025 this gives 15 and past 1040 it gives 0; if game
        // time reads 990, the 50 ticks left are capped at 40.
        return (int) Math.max(0, Math.min(duration, remaining));
    }
}

/*
 * Attaches one repair session slot to each player through RepairAccess and drives it by calling
 * Maintenance.tick after every player tick.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.Maintenance;
import com.dalrenex.unbreakablesmithing.RepairAccess;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class RepairPlayerMixin implements RepairAccess {

    /**
     * Starts null; Maintenance reads and replaces it through the accessor pair.
     */
    @Unique private Maintenance.Session smithing$repair;

    @Override public Maintenance.Session smithing$repairSession() { return smithing$repair; }
    @Override public void smithing$repairSession(Maintenance.Session session) { smithing$repair = session; }

    @Inject(method = "tick", at = @At("TAIL"))
    private void smithing$tick(CallbackInfo ci) {
        // Injected at TAIL so Maintenance sees the player after vanilla's tick has updated it;
        // this runs for client and server players alike.
        Maintenance.tick((Player) (Object) this);
    }
}

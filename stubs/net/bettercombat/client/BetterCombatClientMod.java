// Stand-in for Better Combat's client mod: its config, and the attack upswing that first asks CombatFlags.
package net.bettercombat.client;

import net.bettercombat.api.CombatFlags;
import net.bettercombat.config.ClientConfig;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public final class BetterCombatClientMod {
    public static ClientConfig config = new ClientConfig();

    private BetterCombatClientMod() { }

    /** The attack key pressed: swings the main hand unless attacks are disabled for the player. */
    public static boolean startUpswing(Player player) {
        if (CombatFlags.isAttackDisabled(player)) return false;
        player.swing(InteractionHand.MAIN_HAND);
        return true;
    }
}

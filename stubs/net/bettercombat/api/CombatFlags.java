// Stand-in for Better Combat's CombatFlags: players whose weapon attacks are switched off, asked before every attack upswing.
package net.bettercombat.api;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public final class CombatFlags {
    private static final Set<UUID> DISABLED = new HashSet<>();

    private CombatFlags() { }

    public static void setAttackDisabled(Player player, boolean disabled) { if (disabled) DISABLED.add(player.getUUID()); else DISABLED.remove(player.getUUID()); }

    public static boolean isAttackDisabled(Player player) {
        return DISABLED.contains(player.getUUID());
    }
}

// Stand-in for Minecraft's ServerStatsCounter: a server player's statistics, remembering which changed since last sent.
package net.minecraft.stats;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.player.Player;

public class ServerStatsCounter extends StatsCounter {
    private final Set<Stat<?>> dirty = new HashSet<>();

    @Override
    public void setValue(Player player, Stat<?> stat, int value) {
        super.setValue(player, stat, value);
        dirty.add(stat);
    }

    /** The stats changed since the last call. */
    public Set<Stat<?>> getDirty() {
        Set<Stat<?>> changed = Set.copyOf(dirty);
        dirty.clear();
        return changed;
    }
}

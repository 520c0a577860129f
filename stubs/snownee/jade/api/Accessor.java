// Stand-in for Jade's Accessor: what the player is looking at (level, player, hit, target object).
package snownee.jade.api;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public interface Accessor<T extends HitResult> {
    Level getLevel();
    Player getPlayer();
    T getHitResult();
    Object getTarget();
}

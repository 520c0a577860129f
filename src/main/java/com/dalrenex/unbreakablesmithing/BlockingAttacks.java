/*
 * Decides whether a player may attack while blocking. This requires the config flag and a live,
 * non-spectator, blocking player whose off-hand item has the blocks-attacks component. A null
 * player gives false.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public final class BlockingAttacks {
	public static boolean allowed(final Player player) {
		return player != null
			&& SPConfig.b("Attack while blocking")
			&& player.isAlive()
			&& !player.isSpectator()
			&& player.isBlocking()
			&& player.getUsedItemHand() == InteractionHand.OFF_HAND
			&& player.getUseItem().has(DataComponents.BLOCKS_ATTACKS);
	}

	private BlockingAttacks() {
	}
}

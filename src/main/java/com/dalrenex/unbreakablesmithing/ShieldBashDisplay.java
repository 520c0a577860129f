/*
 * Lets the bash logic set a player's bash cooldown and read back its full and remaining duration.
 */
package com.dalrenex.unbreakablesmithing;

public interface ShieldBashDisplay {
	void smithingProgression$setBashCooldown(int duration);
	int smithingProgression$getBashDuration();
	int smithingProgression$getBashRemaining();
}

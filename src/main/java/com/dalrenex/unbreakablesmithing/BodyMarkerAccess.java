package com.dalrenex.unbreakablesmithing;

/** Mixed-in entity flags marking a player body and its drag state. */
public interface BodyMarkerAccess {
	boolean smithing$isPlayerBody();

	void smithing$setPlayerBody(boolean playerBody);

	boolean smithing$isBodyPulled();

	void smithing$setBodyPulled(boolean pulled);

	void smithing$hideNpcDescription(boolean hidden);

	/**
	 * The rescuer is an entity network id; stopDrag sets it to -1 when the drag ends.
	 */
	int smithing$bodyRescuer();

	void smithing$bodyRescuer(int rescuer);
}

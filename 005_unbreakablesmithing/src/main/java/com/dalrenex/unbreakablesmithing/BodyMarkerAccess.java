/*
 * Accessor contract for flags marking an entity as a player's body, whether that body has been
 * pulled, and hiding its NPC description.
 */
package com.dalrenex.unbreakablesmithing;

public interface BodyMarkerAccess {
    boolean smithing$isPlayerBody();
    void smithing$setPlayerBody(boolean isPlayerBody);
    boolean smithing$isBodyPulled();
    void smithing$setBodyPulled(boolean pulled);
    void smithing$hideNpcDescription(boolean hide);
}

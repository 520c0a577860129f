/*
 * Flag accessor marking whether an entity is currently dragging a body.
 */
package com.dalrenex.unbreakablesmithing;

public interface BodyDragAccess {
    boolean smithing$isDraggingBody();
    void smithing$setDraggingBody(boolean dragging);
}

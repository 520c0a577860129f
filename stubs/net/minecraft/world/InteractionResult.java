// Stand-in for Minecraft's InteractionResult: the outcome of using an item, block or entity (success, fail, pass...).
package net.minecraft.world;

public sealed interface InteractionResult {
    Success SUCCESS = new Success(SwingSource.CLIENT);
    Success SUCCESS_SERVER = new Success(SwingSource.SERVER);
    Success CONSUME = new Success(SwingSource.NONE);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() { return false; }

    /** The action happened; swingSource says which side swings the arm. */
    record Success(SwingSource swingSource) implements InteractionResult {
        @Override public boolean consumesAction() { return true; }
    }

    record Fail() implements InteractionResult {
        @Override public boolean consumesAction() { return true; }
    }

    record Pass() implements InteractionResult {
    }

    /** Blocks only: the held item did nothing, so try the block's empty-hand use. */
    record TryEmptyHandInteraction() implements InteractionResult {
    }

    enum SwingSource {
        NONE,
        CLIENT,
        SERVER
    }
}

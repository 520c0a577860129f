// Stand-in for Minecraft's DeltaTracker: the partial tick of the frame being drawn.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = runsNormally -> 0.0F;
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /**
     * Fixed at 1, even for ZERO, which gives 0 in Minecraft.
     */
    default float getGameTimeDeltaTicks() { return 1.0F; }
}

package com.dalrenex.unbreakablesmithing.client;

import net.minecraft.network.chat.Component;

/** HUD line for the wheel's repair rate; 1% is the baseline. */
public final class WheelBuffHud {
    public static Component text(final int percent) {
        // Only 1 to 25 is shown; e.g. 7 reads "7% repair/sec (+6% buff)".
        final int clamped = Math.clamp(percent, 1, 25);
        return Component.literal("Wheel: " + clamped + "% repair/sec ("
                + "+" + (clamped - 1) + "% buff)");
    }

    /** 60 px above the bottom of the screen. */
    public static int lineY(final int guiHeight) {
        // Measured from the bottom, so the line follows changes in GUI height.
        return guiHeight - 60;
    }

    private WheelBuffHud() {}
}

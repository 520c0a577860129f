// Stand-in for Minecraft's StatFormatter: how a statistic's value is shown.
package net.minecraft.stats;

import java.util.Locale;

public interface StatFormatter {
    StatFormatter DEFAULT = value -> String.format(Locale.ROOT, "%,d", value);

    String format(int value);
}

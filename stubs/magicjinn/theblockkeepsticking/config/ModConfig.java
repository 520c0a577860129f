// Stand-in for The Block Keeps Ticking's config: which ticking objects (by name) are switched on.
package magicjinn.theblockkeepsticking.config;

import java.util.HashMap;
import java.util.Map;

public final class ModConfig {
    private static final Map<String, Boolean> ENABLED = new HashMap<>();

    private ModConfig() { }

    public static boolean isEnabled(String name) { return ENABLED.getOrDefault(name, true); }

    public static void setEnabled(String name, boolean enabled) { ENABLED.put(name, enabled); }
}

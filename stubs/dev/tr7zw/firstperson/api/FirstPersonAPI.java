// Stand-in for First-person Model's FirstPersonAPI: the mod's on/off state and the registered player activation handlers.
package dev.tr7zw.firstperson.api;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public final class FirstPersonAPI {
    private static final List<ActivationHandler> PLAYER_HANDLERS = new ArrayList<>();
    private static boolean enabled = true;

    private FirstPersonAPI() { }

    /** Whether the first-person model is switched on (its toggle key); false when the mod is not loaded. */
    public static boolean isEnabled() { return enabled && FabricLoader.getInstance().isModLoaded("firstperson"); }

    public static void setEnabled(boolean on) { enabled = on; }

    public static void registerPlayerHandler(Object handler) { PLAYER_HANDLERS.add((ActivationHandler) handler); }

    public static List<ActivationHandler> getPlayerHandlers() { return PLAYER_HANDLERS; }
}

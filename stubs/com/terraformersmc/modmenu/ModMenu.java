// Stand-in for Mod Menu's host: asks each modmenu entrypoint for its config screen factory, keyed by the id of the mod that declares it.
package com.terraformersmc.modmenu;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;

public final class ModMenu {
    public static final Map<String, ConfigScreenFactory<?>> CONFIG_SCREEN_FACTORIES = new LinkedHashMap<>();

    private ModMenu() { }

    /** Mod Menu's client start when it is loaded; false when Mod Menu is absent. */
    public static boolean start() {
        FabricLoader loader = FabricLoader.getInstance();
        if (!loader.isModLoaded("modmenu")) return false;
        Map<String, String> owners = new HashMap<>();
        try {
            for (URL url : Collections.list(ModMenu.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
                    if (entrypoints.has("modmenu")) for (JsonElement e : entrypoints.getAsJsonArray("modmenu")) owners.put(e.getAsString(), json.get("id").getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // An entrypoint class named in no fabric.mod.json is keyed by null here; Mod Menu takes
        // the id from the entrypoint's own mod.
        for (ModMenuApi api : loader.getEntrypoints("modmenu", ModMenuApi.class)) CONFIG_SCREEN_FACTORIES.put(owners.get(api.getClass().getName()), api.getModConfigScreenFactory());
        return true;
    }

    /** The mod's config screen over parent (the mod list's Configure button), or null when the mod offers none. */
    public static Screen getConfigScreen(String modId, Screen parent) {
        ConfigScreenFactory<?> factory = CONFIG_SCREEN_FACTORIES.get(modId);
        return factory == null ? null : factory.create(parent);
    }
}

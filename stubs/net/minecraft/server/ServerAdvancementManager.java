// Stand-in for Minecraft's ServerAdvancementManager: the server's advancements, read on first lookup from the classpath data/<ns>/advancement/<path>.json.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementRequirements;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {
    private final Map<Identifier, Optional<AdvancementHolder>> advancements = new HashMap<>();

    /** The advancement of this id, or null when there is none. */
    public synchronized AdvancementHolder get(Identifier id) { return advancements.computeIfAbsent(id, ServerAdvancementManager::load).orElse(null); }

    /**
     * A malformed file throws here instead of being logged and skipped, as the game's reload
     * listener does.
     */
    private static Optional<AdvancementHolder> load(Identifier id) {
        String path = "data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json";
        try (InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            Optional<Identifier> parent = json.has("parent") ? Optional.of(Identifier.parse(json.get("parent").getAsString())) : Optional.empty();
            AdvancementRequirements requirements;
            if (json.has("requirements")) {
                List<List<String>> groups = new ArrayList<>();
                for (JsonElement group : json.getAsJsonArray("requirements")) groups.add(group.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList());
                requirements = new AdvancementRequirements(groups);
            } else requirements = AdvancementRequirements.allOf(json.getAsJsonObject("criteria").keySet());
            // Only the parent and requirements are read; the game also decodes criteria triggers,
            // display and rewards, none of which exist here.
            return Optional.of(new AdvancementHolder(id, new Advancement(parent, requirements)));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read advancement " + path, e);
        }
    }
}

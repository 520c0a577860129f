/*
 * Reads the settings schema from a bundled JSON resource when the class first loads and indexes it
 * by label. It then fills server values, plus client values when running in a client environment,
 * from per-side files in the config directory, creating or completing those files as needed. A
 * lookup takes a label, finds its entry, and reads client entries from LOCAL and all others from
 * the values sent by the server if present, or else from SERVER. Edits go through editable and
 * save, which validate and write atomically. serverJson, acceptServer and disconnect carry server
 * values across the network.
 */
package com.dalrenex.unbreakablesmithing;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.util.RandomSource;

public final class SPConfig {
    /**
     * When the schema omits them, min defaults to 0, max to 1,000,000 and integer to false.
     */
    public record Entry(String key, String label, String category, String side, String type, JsonElement defaultValue, String description, double minimum, double maximum, boolean integer) {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public static final List<Entry> ENTRIES;
    private static final Map<String, Entry> BY_LABEL = new LinkedHashMap<>();
    /**
     * LOCAL is changed in place, while SERVER and remote are swapped as whole maps. A null remote
     * means no values from a server are in use.
     */
    private static final Map<String, JsonElement> LOCAL = new LinkedHashMap<>();
    private static volatile Map<String, JsonElement> SERVER = new LinkedHashMap<>();
    private static volatile Map<String, JsonElement> remote;

    static {
        // Any schema failure becomes an ExceptionInInitializerError, so the class cannot be used
        // at all.
        try (InputStream input = SPConfig.class.getResourceAsStream("/assets/smithing_progression/config-schema.json")) {
            if (input == null) throw new IOException("Missing config schema");
            var entries = new ArrayList<Entry>();
            for (var element : JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonArray()) {
                var object = element.getAsJsonObject();
                var entry = new Entry(object.get("key").getAsString(), object.get("label").getAsString(), object.get("category").getAsString(), object.get("side").getAsString(), object.get("type").getAsString(), object.get("default"), object.get("description").getAsString(), object.has("min") ? object.get("min").getAsDouble() : 0, object.has("max") ? object.get("max").getAsDouble() : 1_000_000, object.has("integer") && object.get("integer").getAsBoolean());
                entries.add(entry);
                BY_LABEL.put(entry.label(), entry);
            }
            ENTRIES = List.copyOf(entries);
        } catch (Exception exception) {
            throw new ExceptionInInitializerError(exception);
        }
        // Runs after the schema loop because defaults reads ENTRIES. The maps declared above this
        // block are already initialized by then.
        load("server", SERVER);
        // Outside a client environment LOCAL stays empty, so client settings fall back to schema
        // defaults through getOrDefault.
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) load("client", LOCAL);
    }

    /**
     * For example, side "server" resolves to smithing_progression-server.json.
     */
    public static Path path(String side) { return FabricLoader.getInstance().getConfigDir().resolve("smithing_progression-" + side + ".json"); }
    private static Map<String, JsonElement> defaults(String side) {
        var values = new LinkedHashMap<String, JsonElement>();
        // Deep copies keep later edits from changing the schema defaults.
        for (var entry : ENTRIES) if (entry.side().equals(side)) values.put(entry.key(), entry.defaultValue().deepCopy());
        return values;
    }
    private static void load(String side, Map<String, JsonElement> values) {
        // Putting the defaults in first means keys that are missing from the file or fail
        // validation keep their default values.
        values.putAll(defaults(side));
        var file = path(side);
        try {
            if (Files.exists(file)) {
                var loaded = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                // Throwing here jumps to the catch, which resets everything to defaults without
                // rewriting the file.
                if (loaded.toString().length() > 200_000) throw new IOException("Config exceeds 200,000 characters");
                boolean changed = false;
                // replace known outdated default values with the current defaults
                if (loaded.has("sieve_output_count") && loaded.get("sieve_output_count").equals(JsonParser.parseString("{\"min\":0,\"max\":3}")))  {loaded.add("sieve_output_count", BY_LABEL.get("Sieve output count").defaultValue().deepCopy()); changed = true;}
                if (loaded.has("per_tier_detection_range") && loaded.get("per_tier_detection_range").equals(JsonParser.parseString("{\"flint\":3,\"copper\":4,\"iron\":5,\"gold\":6,\"diamond\":7,\"netherite\":8,\"echo\":9}"))) {loaded.add("per_tier_detection_range", BY_LABEL.get("Per-tier detection range").defaultValue().deepCopy()); changed = true;}
                for (var entry : ENTRIES) if (entry.side().equals(side)) {
                    // An invalid value is logged and replaced by its default in memory only; the
                    // bad text stays in the file unless another change causes a rewrite.
                    if (loaded.has(entry.key())) try { values.put(entry.key(), validate(entry, loaded.get(entry.key()))); } catch (RuntimeException reason) { System.err.println("[Smithing Progression] " + file + ": " + entry.key() + ": " + reason.getMessage() + "; using default"); }
                    else {loaded.add(entry.key(), entry.defaultValue().deepCopy()); changed = true;}
                }
                // The rewrite is built from the loaded object, so keys the schema does not know
                // are kept in the file.
                if (changed) { var complete = new LinkedHashMap<String, JsonElement>(); loaded.entrySet().forEach(entry -> complete.put(entry.getKey(), entry.getValue())); write(side, complete); }
            }
            // A missing file is created with the values just computed.
            if (!Files.exists(file)) write(side, values);
        } catch (Exception exception) {
            // Any failure resets the map entirely to defaults, discarding values that were partly
            // applied.
            values.clear(); values.putAll(defaults(side));
            System.err.println("[Smithing Progression] Cannot load " + file + ": " + exception.getMessage() + "; using defaults (file preserved)");
        }
    }
    public static JsonElement validate(Entry entry, JsonElement candidate) {
        // A type the switch does not list is always invalid.
        var valid = switch (entry.type()) { case "boolean" -> candidate.isJsonPrimitive() && candidate.getAsJsonPrimitive().isBoolean(); case "number" -> candidate.isJsonPrimitive() && candidate.getAsJsonPrimitive().isNumber(); case "array" -> candidate.isJsonArray(); case "object" -> candidate.isJsonObject(); default -> false; };
        if (!valid) throw new IllegalArgumentException("Expected " + entry.type());
        // For an integer entry with range 0 to 10, both 2.5 and 12 are rejected, as are NaN and
        // infinity.
        if (entry.type().equals("number")) { var value = candidate.getAsDouble(); if (!Double.isFinite(value) || value < entry.minimum() || value > entry.maximum() || entry.integer() && value != Math.rint(value)) throw new IllegalArgumentException("Expected " + (entry.integer() ? "whole number " : "") + entry.minimum() + " to " + entry.maximum()); }
        // Caps a single serialized value at 32,768 characters.
        if (candidate.toString().length() > 32_768) throw new IllegalArgumentException("Entry is too large");
        ConfigValues.validate(entry.label(), candidate);
        // Returns a copy, so the caller's element is not shared with stored settings.
        return candidate.deepCopy();
    }
    private static JsonObject object(Map<String, JsonElement> values) { var object = new JsonObject(); values.forEach(object::add); return object; }
    private static void write(String side, Map<String, JsonElement> values) throws IOException {
        var file = path(side); Files.createDirectories(file.toAbsolutePath().getParent());
        // Writes a sibling .tmp file and then moves it over the target, atomically where the file
        // system allows and as a plain replace otherwise.
        var temporary = file.resolveSibling(file.getFileName() + ".tmp");
        Files.writeString(temporary, GSON.toJson(object(values)) + "\n");
        try { Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE); }
        catch (AtomicMoveNotSupportedException exception) { Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING); }
    }
    public static synchronized void save(String side, Map<String, JsonElement> values) throws IOException {
        // Starts from defaults, so known keys left out of values are reset, and keys outside the
        // schema are dropped.
        var checked = defaults(side);
        for (var entry : ENTRIES) if (entry.side().equals(side) && values.containsKey(entry.key())) checked.put(entry.key(), validate(entry, values.get(entry.key())));
        // Checks the total size before writing, so an oversized config leaves the file untouched.
        if (object(checked).toString().length() > 200_000) throw new IllegalArgumentException("Config is too large; maximum 200,000 characters");
        write(side, checked);
        if (side.equals("client")) { LOCAL.clear(); LOCAL.putAll(checked); }
        // When ConfigNetwork.applyLocal returns false and a client has no server-sent values, the
        // saved map becomes SERVER directly.
        if (side.equals("server") && !ConfigNetwork.applyLocal(checked) && FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT && !remote()) applyServer(checked);
    }
    public static synchronized Map<String, JsonElement> editable(String side) {
        var values = new LinkedHashMap<String, JsonElement>();
        // Server values are read again from the file on each call; client values are deep copies
        // of LOCAL.
        if (side.equals("server")) load(side, values); else LOCAL.forEach((key, value) -> values.put(key, value.deepCopy()));
        return values;
    }
    /**
     * Rebuilds SERVER from the file and drops server-sent values, so lookups fall back to SERVER.
     */
    public static synchronized void reloadServer() { var loaded = new LinkedHashMap<String, JsonElement>(); load("server", loaded); SERVER = Map.copyOf(loaded); remote = null; }
    /**
     * While server-sent values are active, they are replaced by the same map so that lookups see
     * it.
     */
    public static synchronized void applyServer(Map<String, JsonElement> values) { SERVER = Map.copyOf(values); if (remote != null) remote = SERVER; }
    public static boolean remote() { return remote != null; }
    public static void disconnect() { remote = null; }
    public static String serverJson() { return object(SERVER).toString(); }
    /**
     * Known server keys are validated and missing ones take defaults. One invalid value throws
     * before remote is assigned, leaving it unchanged.
     */
    public static void acceptServer(String json) { var object = JsonParser.parseString(json).getAsJsonObject(); var values = defaults("server"); for (var entry : ENTRIES) if (entry.side().equals("server") && object.has(entry.key())) values.put(entry.key(), validate(entry, object.get(entry.key()))); remote = Map.copyOf(values); }

    public static JsonElement value(String label) {
        var entry = BY_LABEL.get(label); if (entry == null) throw new IllegalArgumentException("Unknown setting " + label);
        // The order is client entries from LOCAL, then server-sent values, then SERVER.
        var values = entry.side().equals("client") ? LOCAL : remote != null ? remote : SERVER;
        return values.getOrDefault(entry.key(), entry.defaultValue());
    }
    public static boolean b(String label) { return value(label).getAsBoolean(); }
    public static double n(String label) { return value(label).getAsDouble(); }
    /**
     * Casting truncates toward zero, so 2.9 becomes 2.
     */
    public static int i(String label) { return (int) n(label); }
    public static int percent(String label) { return (int) Math.round(n(label) * 100); }
    public static JsonObject o(String label) { return value(label).getAsJsonObject(); }
    public static JsonArray a(String label) { return value(label).getAsJsonArray(); }
    public static boolean contains(String label, String id) { for (var value : a(label)) if (value.getAsString().equals(id)) return true; return false; }
    public static int number(String label, String key, int fallback) { return (int) numberD(label, key, fallback); }
    public static double numberD(String label, String key, double fallback) { var object = o(label); return object.has(key) ? object.get(key).getAsDouble() : fallback; }
    /**
     * Both bounds are inclusive: with min 1 and max 3, nextInt(3) adds 0–2, giving 1–3.
     */
    public static int random(String label, RandomSource random) { var range = o(label); int minimum = range.get("min").getAsInt(); return minimum + random.nextInt(range.get("max").getAsInt() - minimum + 1); }
    private SPConfig() {}
}

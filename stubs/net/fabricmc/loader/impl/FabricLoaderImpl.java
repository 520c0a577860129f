// Stand-in for Fabric Loader's FabricLoaderImpl: side and folders from system properties, mods and entrypoints from the classpath fabric.mod.json files.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    /**
     * These three ids, and any listed in smithing.mods, count as loaded whatever is on the
     * classpath; Fabric Loader reports only the mods it has discovered.
     */
    private final Set<String> mods = new LinkedHashSet<>(List.of("minecraft", "fabricloader", "fabric-api"));
    /** Entrypoint key -> class names (or Class::field), in file order. */
    private final Map<String, List<String>> entrypoints = new LinkedHashMap<>();
    private final Map<String, Object> instances = new HashMap<>();

    private FabricLoaderImpl() {
        for (String id : System.getProperty("smithing.mods", "").split(",")) if (!id.isBlank()) mods.add(id.trim());
        try {
            for (URL url : Collections.list(loader().getResources("fabric.mod.json"))) {
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    mods.add(json.get("id").getAsString());
                    if (json.has("entrypoints")) json.getAsJsonObject("entrypoints").entrySet().forEach(e -> {
                        // For an object entry only its value is read and any adapter is ignored,
                        // whereas Fabric Loader hands the value to the named language adapter.
                        for (JsonElement entry : e.getValue().getAsJsonArray())
                            entrypoints.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
                    });
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read fabric.mod.json", e);
        }
    }

    private static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : FabricLoaderImpl.class.getClassLoader();
    }

    /**
     * Any smithing.side value other than client gives SERVER, where Fabric Loader takes the side
     * from how the game was launched.
     */
    @Override public EnvType getEnvironmentType() { return "client".equals(System.getProperty("smithing.side", "client")) ? EnvType.CLIENT : EnvType.SERVER; }
    @Override public Path getGameDir() { return Path.of(System.getProperty("smithing.gameDir", "run")).toAbsolutePath(); }
    @Override public Path getConfigDir() { return getGameDir().resolve("config"); }
    @Override public boolean isModLoaded(String id) { return mods.contains(id); }

    @Override
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (String value : entrypoints.getOrDefault(key, List.of())) out.add(type.cast(instances.computeIfAbsent(value, FabricLoaderImpl::create)));
        return out;
    }

    private static Object create(String value) {
        try {
            String[] parts = value.split("::");
            Class<?> type = Class.forName(parts[0], true, loader());
            // Only Class::field is handled here, and a method name after :: ends in
            // NoSuchFieldException, whereas Fabric Loader also accepts a method reference.
            if (parts.length > 1) {
                var field = type.getDeclaredField(parts[1]);
                field.setAccessible(true);
                return field.get(null);
            }
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + value, e);
        }
    }
}

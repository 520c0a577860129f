// Stand-in for Minecraft's DimensionDataStorage: a level's saved data, kept in memory and written as JSON
// files under its data folder (when it has one).
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();
    private final Path dataFolder;

    /** A null folder keeps the data in memory only. */
    public DimensionDataStorage(Path dataFolder) { this.dataFolder = dataFolder; }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) {
            data = type.constructor().get();
            set(type, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        if (!cache.containsKey(type)) cache.put(type, load(type));
        return (T) cache.get(type);
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) {
        cache.put(type, data);
        data.setDirty();
    }

    /**
     * Decodes the JSON as it is and ignores the type's dataFixType; Minecraft upgrades old saved
     * data through the data fixer before decoding.
     */
    private <T extends SavedData> T load(SavedDataType<T> type) {
        Path file = file(type);
        if (file == null || !Files.exists(file)) return null;
        try {
            JsonElement json = JsonParser.parseString(Files.readString(file));
            return type.codec().parse(JsonOps.INSTANCE, json).getOrThrow(message -> new IllegalStateException("Cannot read " + file + ": " + message));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes every dirty entry and marks it clean. */
    @SuppressWarnings("unchecked")
    public void saveAndJoin() {
        // Writes at once on the calling thread; Minecraft's save runs the writes in the background
        // and then waits for them.
        cache.forEach((type, data) -> {
            Path file = file(type);
            if (data == null || !data.isDirty() || file == null) return;
            JsonElement json = ((SavedDataType<SavedData>) type).codec().encodeStart(JsonOps.INSTANCE, data).getOrThrow();
            try {
                Files.createDirectories(file.getParent());
                Files.writeString(file, json.toString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }

    /**
     * Minecraft stores saved data as compressed NBT files, not JSON.
     */
    private Path file(SavedDataType<?> type) { return dataFolder == null ? null : dataFolder.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".json"); }
}

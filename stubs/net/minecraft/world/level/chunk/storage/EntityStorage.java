// Stand-in for Minecraft's EntityStorage: a level's entities, written with the level to entities.json in its folder (NBT as JSON) and read back when it loads.
package net.minecraft.world.level.chunk.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.TagValueOutput;

public class EntityStorage {
    private final Path file;

    public EntityStorage(Path levelFolder) { this.file = levelFolder.resolve("entities.json"); }

    /** The saved entities, each with its type id; none when the level has not been saved. */
    public List<CompoundTag> load() {
        if (!Files.exists(file)) return List.of();
        try {
            return JsonParser.parseString(Files.readString(file)).getAsJsonArray().asList().stream().map(json -> (CompoundTag) tag(json)).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the entities that save (players are saved apart from the level). */
    public void save(Iterable<Entity> entities) {
        JsonArray saved = new JsonArray();
        for (Entity entity : entities) {
            TagValueOutput output = TagValueOutput.createWithContext(entity.level().registryAccess());
            if (!(entity instanceof Player) && entity.save(output)) saved.add(json(output.buildResult()));
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, saved.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonElement json(Tag tag) {
        if (tag instanceof CompoundTag compound) {
            JsonObject object = new JsonObject();
            compound.entrySet().forEach(e -> object.add(e.getKey(), json(e.getValue())));
            return object;
        }
        if (tag instanceof ListTag list) {
            JsonArray array = new JsonArray();
            list.forEach(t -> array.add(json(t)));
            return array;
        }
        return tag.asString().map(JsonPrimitive::new).orElseGet(() -> new JsonPrimitive(tag.asNumber().orElseThrow()));
    }

    /** Whole numbers come back as ints (longs when too big), others as doubles: the tags' readers take any width. */
    private static Tag tag(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag compound = new CompoundTag();
            json.getAsJsonObject().entrySet().forEach(e -> compound.put(e.getKey(), tag(e.getValue())));
            return compound;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(e -> list.add(tag(e)));
            return list;
        }
        JsonPrimitive value = json.getAsJsonPrimitive();
        if (value.isString()) return StringTag.valueOf(value.getAsString());
        if (!value.getAsString().matches("-?\\d+")) return new DoubleTag(value.getAsDouble());
        long whole = value.getAsLong();
        // Byte, short and float tags come back here as int or double tags; vanilla's NBT storage
        // keeps each tag's own type.
        return whole == (int) whole ? new IntTag((int) whole) : new LongTag(whole);
    }
}

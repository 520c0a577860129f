// Stand-in for Minecraft's MappedRegistry: the registry implementation, with an optional default value,
// freezing, and tags read on demand from data/<namespace>/tags/<registry>/<path>.json on the classpath.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byNumber = new ArrayList<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();
    private boolean frozen;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    /** A defaulted registry answers unknown ids with the value under defaultId (the game's AIR). */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Identifier defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public synchronized Holder.Reference<T> registerEntry(ResourceKey<T> entryKey, T value) {
        if (frozen) throw new IllegalStateException("Registry is already frozen (trying to add key " + entryKey + ")");
        if (byId.containsKey(entryKey.identifier())) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        Holder.Reference<T> holder = new Holder.Reference<>(this, entryKey, value);
        byId.put(entryKey.identifier(), holder);
        byValue.put(value, holder);
        byNumber.add(value);
        tags.clear();
        return holder;
    }

    public void freeze() { frozen = true; }

    @Override public Identifier getKey(T value) { Holder.Reference<T> h = byValue.get(value); return h == null ? defaultId : h.key().identifier(); }
    @Override public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }
    @Override public T getValue(ResourceKey<T> entryKey) { return getValue(entryKey.identifier()); }

    @Override
    public T getValue(Identifier id) {
        Holder.Reference<T> h = id == null ? null : byId.get(id);
        if (h == null && defaultId != null) h = byId.get(defaultId);
        return h == null ? null : h.value();
    }

    @Override public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }
    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) { return get(entryKey.identifier()); }
    /**
     * Always present, so getOrThrow never fails here, and a tag without a file reads as empty; the
     * game gives empty for a tag it never loaded.
     */
    @Override public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return Optional.of(new HolderSet.Named<>(tag, this)); }
    @Override public Stream<Holder.Reference<T>> listElements() { return byId.values().stream(); }
    /**
     * Lists only tags read so far, and each registration clears them; the game lists every loaded
     * tag.
     */
    @Override public Stream<HolderSet.Named<T>> listTags() { return tags.keySet().stream().map(tag -> new HolderSet.Named<>(tag, this)); }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h : Holder.direct(value);
    }

    @Override public int getId(T value) { return byNumber.indexOf(value); }
    /**
     * Gives null out of range even with a default id; the game's defaulted registry gives its
     * default value there.
     */
    @Override public T byId(int id) { return id >= 0 && id < byNumber.size() ? byNumber.get(id) : null; }
    @Override public int size() { return byId.size(); }
    @Override public Set<Identifier> keySet() { return byId.keySet(); }
    @Override public Stream<T> stream() { return byNumber.stream(); }
    @Override public Iterator<T> iterator() { return byNumber.iterator(); }
    @Override public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) { return tagContents(tag).stream().map(this::wrapAsHolder).toList(); }

    /** The members of a tag, read once from the classpath; nested "#ns:tag" entries are followed. */
    public synchronized Set<T> tagContents(TagKey<T> tag) {
        Set<T> cached = tags.get(tag);
        if (cached != null) return cached;
        tags.put(tag, Set.of());
        // By identity: values that are equal records (two damage types alike) are still distinct entries.
        Set<T> members = Collections.newSetFromMap(new IdentityHashMap<>());
        Identifier registry = key.identifier();
        String dir = registry.getNamespace().equals("minecraft") ? registry.getPath() : registry.getNamespace() + "/" + registry.getPath();
        Identifier id = tag.location();
        String path = "/data/" + id.getNamespace() + "/tags/" + dir + "/" + id.getPath() + ".json";
        try (InputStream in = MappedRegistry.class.getResourceAsStream(path)) {
            if (in != null) {
                for (JsonElement entry : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")) {
                    // Reads one file, ignores "replace" and "required", and skips unknown ids; the
                    // game merges the files of all packs and fails a tag that misses a required
                    // entry.
                    String name = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                    if (name.startsWith("#")) members.addAll(tagContents(TagKey.create(key, Identifier.parse(name.substring(1)))));
                    else if (byId.containsKey(Identifier.parse(name))) members.add(byId.get(Identifier.parse(name)).value());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read tag " + path, e);
        }
        // Members follow registration order, not the order of the tag file that the game keeps.
        List<T> ordered = byNumber.stream().filter(members::contains).toList();
        Set<T> result = new AbstractSet<>() {
            @Override public Iterator<T> iterator() { return ordered.iterator(); }
            @Override public int size() { return ordered.size(); }
            @Override public boolean contains(Object o) { return members.contains(o); }
        };
        tags.put(tag, result);
        return result;
    }
}

// Stand-in for Minecraft's RegistryDataLoader: fills the data-driven registries from the data/<ns>/<registry path>/**.json files on the classpath.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

public class RegistryDataLoader {
    /** In load order: a structure names its template pool. */
    public static final List<RegistryData<?>> WORLDGEN_REGISTRIES = List.of(
            new RegistryData<>(Registries.TEMPLATE_POOL, json -> new StructureTemplatePool(json.getAsJsonArray("elements").asList().stream()
                    .map(e -> e.getAsJsonObject().getAsJsonObject("element").get("location").getAsString()).toList())),
            new RegistryData<>(Registries.STRUCTURE, json -> BuiltInRegistries.STRUCTURE_TYPE.getOptional(Identifier.parse(json.get("type").getAsString()))
                    .orElseThrow(() -> new IllegalStateException("Unknown structure type " + json.get("type"))).codec().codec().parse(JsonOps.INSTANCE, (JsonElement) json).getOrThrow()),
            new RegistryData<>(Registries.ENCHANTMENT, json -> Enchantment.DIRECT_CODEC.parse(JsonOps.INSTANCE, (JsonElement) json).getOrThrow()));

    public record RegistryData<T>(ResourceKey<Registry<T>> key, Function<JsonObject, ? extends T> decoder) {
    }

    /** Registers every element file not yet in its registry (a second server start keeps the first's). */
    public static void load(List<RegistryData<?>> registries) {
        for (RegistryData<?> data : registries) load(data);
    }

    private static <T> void load(RegistryData<T> data) {
        // The game decodes into new registries built for each load, but here entries go straight
        // into the built-in registries, so they stay from one load to the next.
        Registry<T> registry = BuiltInRegistries.dataRegistry(data.key());
        String dir = data.key().identifier().getPath();
        try {
            for (URL url : Collections.list(RegistryDataLoader.class.getClassLoader().getResources("data")))
                try (Stream<Path> namespaces = Files.list(root(url.toURI()))) {
                    for (Path ns : namespaces.toList()) {
                        Path base = ns.resolve(dir);
                        if (!Files.isDirectory(base)) continue;
                        try (Stream<Path> files = Files.walk(base)) {
                            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                                String path = base.relativize(file).toString().replace('\\', '/');
                                Identifier id = Identifier.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""), path.substring(0, path.length() - 5));
                                // The first file that fails to parse or decode throws and stops
                                // the load, whereas the game collects decoding errors per entry.
                                if (!registry.containsKey(id)) Registry.register(registry, ResourceKey.create(data.key(), id), data.decoder().apply(JsonParser.parseString(Files.readString(file)).getAsJsonObject()));
                            }
                        }
                    }
                }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Path root(URI uri) throws IOException {
        if (uri.getScheme().equals("jar")) try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException ignored) { }
        return Path.of(uri);
    }
}

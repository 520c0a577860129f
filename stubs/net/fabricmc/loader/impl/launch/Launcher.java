// Stand-in for Fabric Loader's launcher: starts the game as the host would (bootstrap, entrypoints, the client when smithing.side=client, an integrated server, a player, ticks) and reports what the mod registered.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import magicjinn.theblockkeepsticking.simulator.WorldSimulator;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;

public final class Launcher {
    private static final Set<String> MOD_NAMESPACES = Set.of("smithing_progression", "unbreakable_smithing");
    private static boolean bootstrapped;

    private Launcher() {
    }

    /** The game's bootstrap, then the mods' main entrypoints (and client ones on the client side); once per JVM. */
    public static synchronized void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        Bootstrap.bootStrap();
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        if (loader.getEnvironmentType() == EnvType.CLIENT)
            loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        // The other mods start as their own initialisers would, when present: The Block Keeps Ticking.
        WorldSimulator.load();
    }

    /** An integrated server in the game dir, with its overworld loaded. */
    public static MinecraftServer startServer() {
        bootstrap();
        MinecraftServer server = new IntegratedServer(FabricLoader.getInstance().getGameDir());
        server.loadLevel();
        return server;
    }

    /** A player of this name (offline id) joins the server: placed in the overworld by the player list. */
    public static ServerPlayer join(MinecraftServer server, String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        server.getPlayerList().placeNewPlayer(new Connection(), player, CommonListenerCookie.createInitial(profile, false));
        return player;
    }

    /** Runs {@code ticks} server ticks. */
    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer(() -> false);
    }

    /** The start: with smithing.side=client (the default) the client starts first and the joined player connects to it; both sides then tick. */
    public static void main(String[] args) throws IOException {
        boolean client = FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT;
        if (client) ClientLauncher.startClient();
        MinecraftServer server = startServer();
        ServerPlayer player = join(server, args.length > 0 ? args[0] : "Player");
        if (client) {
            ClientLauncher.connect(server, player);
            ClientLauncher.tick(server, 20);
        } else tick(server, 20);
        System.out.println((client ? "Client and integrated server" : "Server") + " running: " + server.getPlayerList().getPlayers().size() + " player(s), " + player.getName().getString() + " in " + player.level().dimension().identifier() + ", " + server.getTickCount() + " ticks");
        System.out.println("Registered by the mod:");
        print("items", BuiltInRegistries.ITEM);
        print("blocks", BuiltInRegistries.BLOCK);
        print("block entity types", BuiltInRegistries.BLOCK_ENTITY_TYPE);
        print("entity types", BuiltInRegistries.ENTITY_TYPE);
        print("menus", BuiltInRegistries.MENU);
        print("recipe serializers", BuiltInRegistries.RECIPE_SERIALIZER);
        print("mob effects", BuiltInRegistries.MOB_EFFECT);
        print("custom stats", BuiltInRegistries.CUSTOM_STAT);
        print("creative tabs", BuiltInRegistries.CREATIVE_MODE_TAB);
        print("structure types", BuiltInRegistries.STRUCTURE_TYPE);
        if (client) {
            System.out.println("Registered by the mod on the client:");
            ClientLauncher.registrations().stream().filter(line -> MOD_NAMESPACES.stream().anyMatch(ns -> line.contains(" " + ns + ":"))).forEach(line -> System.out.println("  " + line));
        }
        Path config = FabricLoader.getInstance().getConfigDir();
        System.out.println("Settings files in " + config + ":");
        if (Files.isDirectory(config)) try (Stream<Path> files = Files.list(config)) {
            for (Path file : files.sorted().toList()) System.out.println("  " + file.getFileName() + " (" + Files.size(file) + " bytes)");
        }
        List<String> failures = mixinFailures();
        System.out.println(failures == null ? "Mixin agent not loaded: no mixins applied" : "Mixin failures: " + failures.size());
        if (failures != null) failures.forEach(f -> System.out.println("  " + f));
        if (client) ClientLauncher.disconnect();
        server.stopServer();
    }

    private static void print(String what, Registry<?> registry) {
        List<String> ids = registry.keySet().stream().filter(id -> MOD_NAMESPACES.contains(id.getNamespace())).map(Object::toString).sorted().toList();
        System.out.println("  " + what + " (" + ids.size() + "):");
        ids.forEach(id -> System.out.println("    " + id));
    }

    /** The agent's record of mixins that failed to apply, or null when the agent is absent. */
    @SuppressWarnings("unchecked")
    private static List<String> mixinFailures() {
        try {
            return (List<String>) Class.forName("net.fabricmc.loader.impl.launch.MixinAgent").getField("FAILURES").get(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }
}

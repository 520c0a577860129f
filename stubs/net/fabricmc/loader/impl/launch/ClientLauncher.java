// Stand-in for Fabric Loader's client launch: starts the client, connects it in-process to a server player, ticks both sides and lists the client registrations.
package net.fabricmc.loader.impl.launch;

import java.util.ArrayList;
import java.util.List;

import com.terraformersmc.modmenu.ModMenu;

import dev.tr7zw.notenoughanimations.NEAnimationsLoader;

import mezz.jei.library.JeiRuntime;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.StatsCounter;
import snownee.jade.impl.WailaRegistrar;

public final class ClientLauncher {
    private static Minecraft minecraft;
    /** JEI's and Jade's runtimes, started with the client when those mods are present (else null). */
    public static JeiRuntime jei;
    public static WailaRegistrar jade;

    private ClientLauncher() {
    }

    /** Once per JVM: the game's bootstrap and entrypoints, Mod Menu's start, the client, the client-side class initialisers the game runs at start and its language, then JEI's, Jade's and Not Enough Animations' starts. */
    public static synchronized Minecraft startClient() {
        if (minecraft != null) return minecraft;
        Launcher.bootstrap();
        ModMenu.start();
        minecraft = new Minecraft();
        for (Class<?> c : List.of(MenuScreens.class, BlockEntityRenderers.class, EntityRenderers.class)) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        minecraft.levelRenderer.onResourceManagerReload();
        Language.inject(Language.loadFrom(ClientLauncher.class.getClassLoader()));
        jei = JeiRuntime.start();
        jade = WailaRegistrar.start();
        NEAnimationsLoader.start();
        return minecraft;
    }

    /** The client joins as {@code player}: a client level and local player mirroring it, payloads handed over both ways, JOIN fired. */
    public static LocalPlayer connect(MinecraftServer server, ServerPlayer player) {
        Minecraft mc = startClient();
        if (mc.getConnection() != null) disconnect();
        ClientPacketListener listener = new ClientPacketListener(mc, player);
        MultiPlayerGameMode gameMode = new MultiPlayerGameMode(mc, listener);
        LocalPlayer local = new LocalPlayer(mc, listener.getLevel(), listener, new StatsCounter());
        local.setId(player.getId());
        mc.setConnection(listener, server instanceof IntegratedServer integrated ? integrated : null, local, gameMode);
        listener.getLevel().addEntity(local);
        listener.tick();
        ClientPlayNetworking.connect(player, listener, mc, local);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(listener, ClientPlayNetworking::send, mc);
        return local;
    }

    /** The client leaves: DISCONNECT fired, payload hand-over ended, no level or player any more. */
    public static void disconnect() {
        if (minecraft == null || minecraft.getConnection() == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(minecraft.getConnection(), minecraft);
        ClientPlayNetworking.disconnect();
        minecraft.setScreen(null);
        minecraft.setConnection(null, null, null, null);
    }

    /** Runs {@code ticks} ticks of the server, each followed by a client tick. */
    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer(() -> false);
            minecraft.tick();
        }
    }

    /** What the client registered, one line each: screens by menu type, block entity and entity renderers, block colour tints. */
    public static List<String> registrations() {
        List<String> lines = new ArrayList<>();
        MenuScreens.screens().keySet().forEach(type -> lines.add("screen for menu " + BuiltInRegistries.MENU.getKey(type)));
        BlockEntityRenderers.providers().keySet().forEach(type -> lines.add("block entity renderer for " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type)));
        EntityRenderers.providers().keySet().forEach(type -> lines.add("entity renderer for " + BuiltInRegistries.ENTITY_TYPE.getKey(type)));
        startClient().getBlockColors().sources().forEach((block, tints) -> lines.add("block color tints (" + tints.size() + ") for " + BuiltInRegistries.BLOCK.getKey(block)));
        return lines;
    }
}

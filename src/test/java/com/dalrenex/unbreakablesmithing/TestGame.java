package com.dalrenex.unbreakablesmithing;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.fabricmc.loader.impl.launch.ClientLauncher;
import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * The game as the host starts it for a test: the client, an integrated server in a fresh game folder and
 * one player, connected, standing on a stone floor at y 0. Once per test JVM.
 */
final class TestGame {
    static MinecraftServer server;
    static ServerPlayer player;
    static LocalPlayer client;

    private TestGame() {
    }

    static synchronized void start() {
        start(null);
    }

    /** The start, with this server settings file in the game folder when it is the first start. */
    static synchronized void start(String serverSettings) {
        // Only the first call launches anything. Later calls return at once and ignore
        // serverSettings.
        if (server != null) return;
        try {
            Path dir = Files.createTempDirectory("game");
            System.setProperty("smithing.gameDir", dir.toString());
            if (serverSettings != null)
                Files.writeString(Files.createDirectories(dir.resolve("config")).resolve("smithing_progression-server.json"), serverSettings);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ClientLauncher.startClient();
        server = Launcher.startServer();
        // A 17 by 17 stone floor at y 0, from -8 to 8, so the player at (0.5, 1, 0.5) stands on
        // it.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-8, 0, -8), new BlockPos(8, 0, 8))) level().setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        player = Launcher.join(server, "Smith");
        player.teleportTo(0.5, 1, 0.5);
        client = ClientLauncher.connect(server, player);
        // One tick lets the client take the join before a test acts.
        tick(1);
    }

    static void tick(int ticks) {
        ClientLauncher.tick(server, ticks);
    }

    static ServerLevel level() {
        return server.overworld();
    }

    /** The player is turned in place (a teleport) to look at a point; its client takes the turn at the next tick. */
    static void lookAt(ServerPlayer player, Vec3 target) {
        Vec3 to = target.subtract(player.getEyePosition());
        // A target straight along +z gives yRot 0 and one along +x gives -90. A target above the
        // eyes gives a negative xRot.
        float yRot = (float) Math.toDegrees(Math.atan2(-to.x, to.z)), xRot = (float) -Math.toDegrees(Math.atan2(to.y, to.horizontalDistance()));
        // The empty relative set makes the coordinates absolute, so the position stays the same
        // and only the rotation changes.
        player.teleportTo(player.level(), player.getX(), player.getY(), player.getZ(), Set.of(), yRot, xRot, false);
        tick(1);
    }

    /** The client holds the use key for some ticks. */
    static void holdUse(int ticks) {
        Minecraft.getInstance().options.keyUse.setDown(true);
        tick(ticks);
        // Released so later ticks don't keep using the held item.
        Minecraft.getInstance().options.keyUse.setDown(false);
    }
}

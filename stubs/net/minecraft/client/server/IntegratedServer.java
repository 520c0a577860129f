// Stand-in for Minecraft's IntegratedServer: the single-player server that runs inside the game process.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Path gameDirectory) { super(gameDirectory); }

    @Override public boolean isDedicatedServer() { return false; }
}

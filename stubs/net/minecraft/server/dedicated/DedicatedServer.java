// Stand-in for Minecraft's DedicatedServer: a server run on its own, which clients join as a remote server; reads hardcore from its server.properties.
package net.minecraft.server.dedicated;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.server.MinecraftServer;

public class DedicatedServer extends MinecraftServer {
    private final Properties properties = new Properties();

    public DedicatedServer(Path serverDirectory) {
        super(serverDirectory);
        // Unlike Minecraft, a missing server.properties is not written out.
        try (Reader reader = Files.newBufferedReader(serverDirectory.resolve("server.properties"))) {
            properties.load(reader);
        } catch (IOException absent) {
            // No server.properties: the defaults.
        }
    }

    @Override public boolean isDedicatedServer() { return true; }
    @Override public boolean isHardcore() { return Boolean.parseBoolean(properties.getProperty("hardcore")); }
}

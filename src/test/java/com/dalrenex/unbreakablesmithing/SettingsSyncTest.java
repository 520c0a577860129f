package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.loader.impl.launch.ClientLauncher;
import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** The server's settings reach a joining client, which reads them until it disconnects. */
class SettingsSyncTest {
    @Test
    void joiningClientReadsTheServersSettingsUntilItLeaves() throws Exception {
        // Both sides share one process here, so the remote server loads its own settings folder and takes the
        // player in before the client loads its own; what the server sent waits on the connection.
        Path remoteDir = Files.createTempDirectory("remote");
        Files.createDirectories(remoteDir.resolve("config"));
        Files.writeString(remoteDir.resolve("config/smithing_progression-server.json"), "{\"fiber_drop_chance\": 0.5}");
        // The settings folder is taken from this property, so the remote server reads the file
        // written just above.
        System.setProperty("smithing.gameDir", remoteDir.toString());
        Launcher.bootstrap();
        DedicatedServer remote = new DedicatedServer(remoteDir);
        remote.loadLevel();
        ServerPlayer player = Launcher.join(remote, "Smith");

        TestGame.start();
        // The client's own file holds the default 0.25, so a 0.5 after connecting can only have
        // come from the server.
        assertEquals(0.25, JsonParser.parseString(Files.readString(SPConfig.path("server"))).getAsJsonObject().get("fiber_drop_chance").getAsDouble());
        ClientLauncher.connect(remote, player);
        assertEquals(0.5, SPConfig.n("Fiber drop chance"));
        Minecraft.getInstance().disconnect();
        // Once disconnected, the client's own value is in force again.
        assertEquals(0.25, SPConfig.n("Fiber drop chance"));
    }

    @Test
    void serverCopiesAreCheckedAndReplacedWhole() {
        Launcher.bootstrap();
        SPConfig.acceptServer("{\"fiber_drop_chance\":0.6}");
        assertEquals(0.6, SPConfig.n("Fiber drop chance"));
        // A copy with a value outside its rules is refused, and the copy in force stays.
        assertThrows(IllegalArgumentException.class, () -> SPConfig.acceptServer("{\"fiber_drop_chance\":0.1,\"sifting_work_clicks\":2.5}"));
        assertEquals(0.6, SPConfig.n("Fiber drop chance"));
        // A new copy replaces the old one whole: settings it leaves out read as their defaults.
        SPConfig.acceptServer("{\"sifting_work_clicks\":9}");
        assertEquals(9, SPConfig.i("Sifting work clicks"));
        assertEquals(0.25, SPConfig.n("Fiber drop chance"));
        // Drops the accepted server copy before the integrated-server checks below.
        SPConfig.disconnect();

        // A late stop of an older integrated server leaves the newer one taking local edits on its next tick.
        MinecraftServer older = Launcher.startServer(), newer = Launcher.startServer();
        // The older server stops after the newer one has started; the edit must still reach the
        // newer one.
        older.stopServer();
        Map<String, JsonElement> values = SPConfig.editable("server");
        values.put("fiber_drop_chance", new JsonPrimitive(0.8));
        // True means the running server took the edit; it is in force only after that server's
        // tick.
        assertTrue(ConfigNetwork.applyLocal(values));
        Launcher.tick(newer, 1);
        assertEquals(0.8, SPConfig.n("Fiber drop chance"));
        newer.stopServer();
    }
}

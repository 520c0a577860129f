/*
 * Checks the server settings file across integrated server starts in a fresh game directory: the
 * first start writes each server entry's default, and a second start reads edits back, reports a
 * value of the wrong type on standard error and falls back to that entry's default. Local saves
 * then reach a running server only on its next tick, but take effect at once after it stops. The
 * second test feeds JSON straight to SPConfig.validate through check() to show the entries' rules
 * refuse bad values.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** The server settings file: written at the first start, read back, validated, and reloaded per server. */
class SettingsTest {
    @Test
    void settingsAreWrittenValidatedAndReloadedPerServer() throws Exception {
        // A new temporary game directory holds no settings file, so the first start has to write
        // one.
        System.setProperty("smithing.gameDir", Files.createTempDirectory("settings").toString());
        MinecraftServer first = Launcher.startServer();
        Path file = SPConfig.path("server");
        JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // Only entries whose side is "server" are compared, and each written value must equal its
        // default.
        for (SPConfig.Entry entry : SPConfig.ENTRIES)
            if (entry.side().equals("server")) assertEquals(entry.defaultValue(), written.get(entry.key()), entry.key());
        assertFalse(written.has("gameplayTips"));

        // Edited between two server starts: a good value is in force after the second, a wrong
        // one is reported and replaced by its default.
        written.addProperty("fiber_drop_chance", 0.5);
        // A string where a number is expected; the start below reports it and uses the default
        // instead.
        written.addProperty("sifting_work_clicks", "many");
        Files.writeString(file, written.toString());
        first.stopServer();
        // Standard error is captured only during the second start and restored in finally even if
        // the start throws.
        PrintStream err = System.err;
        ByteArrayOutputStream reported = new ByteArrayOutputStream();
        System.setErr(new PrintStream(reported, true));
        MinecraftServer second;
        try {
            second = Launcher.startServer();
        } finally {
            System.setErr(err);
        }
        assertEquals(0.5, SPConfig.n("Fiber drop chance"));
        // 5 is the default that replaced "many".
        assertEquals(5, SPConfig.i("Sifting work clicks"));
        assertTrue(reported.toString().contains("sifting_work_clicks: Expected number"), reported.toString());

        // A local edit goes to the running integrated server, in force on its next tick; once that
        // server has stopped, the client applies an edit at once.
        Map<String, com.google.gson.JsonElement> values = SPConfig.editable("server");
        values.put("fiber_drop_chance", new JsonPrimitive(0.75));
        SPConfig.save("server", values);
        // Saving while the server runs changes nothing yet; the value becomes 0.75 only after that
        // server's next tick.
        assertEquals(0.5, SPConfig.n("Fiber drop chance"));
        Launcher.tick(second, 1);
        assertEquals(0.75, SPConfig.n("Fiber drop chance"));
        second.stopServer();
        values.put("fiber_drop_chance", new JsonPrimitive(0.1));
        SPConfig.save("server", values);
        // With no server running, the save applies at once.
        assertEquals(0.1, SPConfig.n("Fiber drop chance"));
    }

    @Test
    void valuesOutsideTheirRulesAreRefused() {
        Launcher.bootstrap();
        // Each value below breaks the rule of its entry and is refused with
        // IllegalArgumentException; the last line shows that an accepted value comes back equal to
        // its input.
        assertThrows(IllegalArgumentException.class, () -> check("Fiber drop chance", "1.5"));
        assertThrows(IllegalArgumentException.class, () -> check("Sifting work clicks", "2.5"));
        assertThrows(IllegalArgumentException.class, () -> check("Sieve output count", "{\"min\":1,\"max\":3,\"empty_chance\":0.6,\"bonus_chance\":0.5}"));
        assertThrows(IllegalArgumentException.class, () -> check("Zombie reinforcement count", "{\"min\":4,\"max\":2}"));
        assertThrows(IllegalArgumentException.class, () -> check("Per-tier armor set bonuses", "{\"iron\":{\"speed\":0.1}}"));
        assertThrows(IllegalArgumentException.class, () -> check("Per-tier ore limits", "{\"flint\":\"basic\"}"));
        assertThrows(IllegalArgumentException.class, () -> check("Armor condition curve", "[[0,0.2],[0.5,0.6]]"));
        assertThrows(IllegalArgumentException.class, () -> check("Items that break normally", "[\"minecraft:elytra\",3]"));
        assertEquals(JsonParser.parseString("[[0,0.1],[1,1]]"), check("Armor condition curve", "[[0,0.1],[1,1]]"));
    }

    private static com.google.gson.JsonElement check(String label, String json) {
        // Finds the entry by its display label; an unknown label throws from orElseThrow rather
        // than reaching validate.
        SPConfig.Entry entry = SPConfig.ENTRIES.stream().filter(e -> e.label().equals(label)).findFirst().orElseThrow();
        return SPConfig.validate(entry, JsonParser.parseString(json));
    }
}

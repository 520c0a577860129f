/*
 * Drives the Mod Menu config screen in a started test game by finding widgets through the start of
 * their label and clicking just inside their corner. The test first switches a boolean rule and
 * then edits a JSON range in a separate editor screen, where an inverted range is refused. It
 * saves, then checks both the written server file and the values the integrated server holds after
 * one tick. Last, it joins a separately loaded dedicated server and checks that clicks on a rule
 * and on Save are not handled and that a read-only notice is drawn. Each helper looks up the open
 * screen afresh, so the helpers follow whichever screen is current.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrenex.unbreakablesmithing.client.ConfigScreen;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.ModMenu;

import java.nio.file.Files;

import net.fabricmc.loader.impl.launch.ClientLauncher;
import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.dedicated.DedicatedServer;

import org.junit.jupiter.api.Test;

/** The config screen that Mod Menu opens: edits drafts, saves them, and is read-only on a remote server. */
class ConfigScreenTest {
    static {
        // Set in the static initializer, so the property is in place before the test method starts
        // the game.
        System.setProperty("smithing.mods", "modmenu");
    }

    @Test
    void modMenuConfigScreenEditsAndSavesSettings() throws Exception {
        TestGame.start();
        Minecraft mc = Minecraft.getInstance();
        // Null is passed as the parent screen; the assertion below checks that Mod Menu hands back
        // this mod's own screen class.
        mc.setScreen(ModMenu.getConfigScreen(UnbreakableSmithing.MOD_ID, null));
        assertInstanceOf(ConfigScreen.class, screen());
        assertNotNull(widget("Broken item red text: ON"));
        // The natural health rule is reached by opening the Player settings tab and then filtering
        // with the search field.
        click(widget("Player settings"));
        search("natural health");
        click(widget("Natural health regeneration: OFF"));
        // The label carries the current value, so finding the ON label proves the click flipped
        // the draft.
        assertNotNull(widget("Natural health regeneration: ON"));

        // A JSON value is edited in its own screen; a value that fails validation is refused there with its message.
        search("reinforcement count");
        click(widget("Zombie reinforcement count"));
        // Min 4 above max 2 makes an inverted range, which the editor must refuse.
        type("{\"min\":4,\"max\":2}");
        click(widget("Apply to draft"));
        // The refused value leaves the editor open instead of returning to the config screen.
        assertFalse(screen() instanceof ConfigScreen);
        assertTrue(mc.renderFrame().gui().texts().contains("Invalid whole-number min/max range"));
        click(widget("Zombie reinforcement count"));
        type("{\"min\":1,\"max\":4}");
        click(widget("Apply to draft"));
        // The valid range 1 to 4 is accepted and control returns to the config screen.
        assertInstanceOf(ConfigScreen.class, screen());
        click(widget("Save"));
        // Save writes the drafts to the server config file, which is parsed back here to check the
        // stored keys.
        JsonObject saved = JsonParser.parseString(Files.readString(SPConfig.path("server"))).getAsJsonObject();
        assertTrue(saved.get("natural_health_regeneration").getAsBoolean());
        // Gson compares JSON trees by content, so key order and whitespace in the file do not
        // matter.
        assertEquals(JsonParser.parseString("{\"min\":1,\"max\":4}"), saved.get("zombie_reinforcement_count"));

        // In single player the integrated server takes the saved values on its next tick.
        TestGame.tick(1);
        assertTrue(SPConfig.b("Natural health regeneration"));
        // The range is read back as a JSON object; max 4 is the value typed above.
        assertEquals(4, SPConfig.o("Zombie reinforcement count").get("max").getAsInt());

        // On a remote server the server settings are shown but cannot be changed or saved.
        DedicatedServer remote = new DedicatedServer(TestGame.server.getServerDirectory());
        remote.loadLevel();
        ClientLauncher.connect(remote, Launcher.join(remote, "Smith"));
        mc.setScreen(ModMenu.getConfigScreen(UnbreakableSmithing.MOD_ID, null));
        click(widget("Player settings"));
        search("natural health");
        // False means the screen did not handle the click, so the rule stays ON.
        assertFalse(click(widget("Natural health regeneration: ON")));
        assertFalse(click(widget("Save")));
        // Only the start of the notice is matched, because more text follows it.
        assertTrue(mc.renderFrame().gui().texts().stream().anyMatch(t -> t.startsWith("Server rules are read-only here.")));
    }

    private static Screen screen() {
        return Minecraft.getInstance().gui.screen();
    }

    private static AbstractWidget widget(String prefix) {
        // Every child is cast to AbstractWidget, and the first one whose label starts with the
        // prefix wins. The method returns null when none matches, and click then fails with a
        // NullPointerException.
        return screen().children().stream().map(AbstractWidget.class::cast).filter(w -> w.getMessage().getString().startsWith(prefix)).findFirst().orElse(null);
    }

    private static boolean click(AbstractWidget widget) {
        // Presses button 0 one pixel inside the widget's top-left corner and returns whether the
        // screen handled the press.
        return screen().mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
    }

    private static void search(String text) {
        // The first EditBox among the children is taken as the search field, and orElseThrow fails
        // the test if there is none. Clicking it gives it focus, which type needs.
        click(screen().children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).findFirst().orElseThrow());
        type(text);
    }

    /** Replaces the text of the focused field, key by key. */
    private static void type(String text) {
        // The cast fails unless an EditBox has focus, so a field must be clicked before this is
        // called.
        EditBox box = (EditBox) screen().getFocused();
        while (!box.getValue().isEmpty()) screen().keyPressed(259, 0, 0);
        for (char c : text.toCharArray()) screen().charTyped(c, 0);
    }
}

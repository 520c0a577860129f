/*
 * Tests the client's progression guide, its toasts and skip command, and the gameplay tips in
 * tooltips, all in one game started once for the class. The three numbered tests share the
 * connection, the progress file and the tips setting, so the order annotation runs skip first,
 * then the guide on cleared progress, then tooltips, which ends by turning tips off. JUnit runs
 * the unnumbered tests after them; these use temporary files or standalone toasts. The guide reads
 * and writes progress on its own storage thread, so the helpers poll rendered frames and the file
 * instead of expecting results on the next tick.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrenex.unbreakablesmithing.client.GameplayTips;
import com.dalrenex.unbreakablesmithing.client.GuideToast;
import com.dalrenex.unbreakablesmithing.client.ProgressionGuide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.launch.ClientLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The client's progression guide with its toasts and skip command, and the gameplay tips in item tooltips. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GuideTest {
    @BeforeAll
    static void start() {
        TestGame.start();
    }

    @Test
    @Order(1)
    void theSkipCommandEndsTheGuideOnTheClient() throws Exception {
        // The first toast of a fresh world shows both the step-1 goal and the step counter.
        assertTrue(tickUntilShown("Knap a flint tool head").contains("Getting started: step 1 of 5"));
        var connection = Minecraft.getInstance().getConnection();
        // The command tree has an SP, skip, help chain.
        assertTrue(connection.getCommands().getRoot().getChild("SP").getChild("skip").getChild("help") != null);
        // Mixed case and extra spaces still match, and the empty sentCommands list shows the
        // client handled the command itself instead of sending it.
        connection.sendCommand("  sp SKIP   help ");
        assertEquals(List.of(), connection.sentCommands);
        assertEquals("Guide skipped; it will not show again in this world.", Minecraft.getInstance().gui.chat.getLast().getString());
        TestGame.tick(1);
        assertTrue(Minecraft.getInstance().gui.toastManager().toasts().isEmpty());
        // Skipping stores ProgressionGuide.STEPS as the step, which marks the guide as finished.
        awaitSaved(progressFile(), ProgressionGuide.STEPS);
        // A hundred ticks later the guide still shows no toast.
        TestGame.tick(100);
        assertTrue(Minecraft.getInstance().gui.toastManager().toasts().isEmpty());
        // Without the help word, isSkipCommand does not match, so the command goes to the server.
        connection.sendCommand("SP skip");
        assertEquals(List.of("SP skip"), connection.sentCommands);
    }

    @Test
    @Order(2)
    void theGuideShowsEachStepAndKeepsProgressPerWorldAndPlayer() throws Exception {
        // A new session with no stored progress (the skip test ran first) starts at step 0.
        ClientLauncher.disconnect();
        // Writing an empty object wipes the progress the skip test stored, so this session starts
        // at step 0.
        Files.writeString(progressFile(), "{}");
        ClientLauncher.connect(TestGame.server, TestGame.player);
        assertTrue(tickUntilShown("Knap a flint tool head").contains("Knap a flint tool head"));
        // Holding a flint axe head meets the first goal, and twenty ticks later the toast shows
        // the next one.
        TestGame.player.getInventory().setItem(0, new ItemStack(FlintTools.HEADS.get("axe")));
        TestGame.tick(20);
        assertTrue(shown().contains("Get fire sticks"));
        Path file = progressFile();
        JsonObject saved = awaitSaved(file, 1);
        // One key means one entry for this world and player.
        assertEquals(1, saved.size());

        // The next session reads the stored step back (edited here to step 3) before checking goals.
        ClientLauncher.disconnect();
        String key = saved.keySet().iterator().next();
        // The stored key is reused with step 3, so the next session should start from the edited
        // value.
        Files.writeString(file, "{\"" + key + "\": 3}");
        ClientLauncher.connect(TestGame.server, TestGame.player);
        assertTrue(tickUntilShown("Unlock the furnace").contains("Unlock the furnace"));
    }

    @Test
    @Order(3)
    void tooltipsCarryGameplayTipsUnlessTheClientSettingTurnsThemOff() throws Exception {
        // A key without an entry (the fire sticks' name) still shows the key.
        assertEquals(List.of("item.smithing_progression.fire_sticks", "Look at a dropped log and hold use, with your off hand empty, to make a campfire; it also relights campfires"), tooltip(TemplateItems.FIRE_STICKS));
        assertTrue(tooltip(FlintTools.TOOLS.get("axe")).contains("Hold flint in both hands and sneak-use it on stone or cobblestone to knap tool heads"));
        assertTrue(tooltip(Items.IRON_SWORD).containsAll(List.of("Swords need 25 hostile mob kills before you can fight with them", "Condition: 100%")));
        // Vanilla paper has no tip, so its tooltip is only its name key.
        assertEquals(List.of("item.minecraft.paper"), tooltip(Items.PAPER));

        // The config screen's Save writes the switch; the client reads it at its next start.
        SPConfig.save("client", Map.of("gameplayTips", new JsonPrimitive(false)));
        // The test relies on load reading the file that SPConfig.save just wrote for the client.
        GameplayTips.load(GameplayTips.configPath());
        assertEquals(List.of("item.smithing_progression.fire_sticks"), tooltip(TemplateItems.FIRE_STICKS));
    }

    @Test
    void guideRulesReadWriteAndSkipMatching() throws Exception {
        // advance moves forward while the goal at the current step is met. From 1, goals 1 and 2
        // are met and goal 3 is not, giving 3. From 0, goal 0 is unmet, so the step stays 0 even
        // though later goals are met. From 4, goal 4 is met, giving 5.
        assertEquals(3, ProgressionGuide.advance(1, new boolean[] {false, true, true, false, true}));
        assertEquals(0, ProgressionGuide.advance(0, new boolean[] {false, true, true, true, true}));
        assertEquals(5, ProgressionGuide.advance(4, new boolean[] {false, false, false, false, true}));

        // The sub directory does not exist; a missing file reads as step 0, and the write below
        // still succeeds.
        Path file = Files.createTempDirectory("guide").resolve("sub/progress.json");
        assertEquals(0, ProgressionGuide.readStep(file, "a"));
        ProgressionGuide.writeStep(file, "a", 9);
        // Each key keeps its own step in the same file.
        ProgressionGuide.writeStep(file, "b", 2);
        // Step 9 was written but reads back as 5.
        assertEquals(5, ProgressionGuide.readStep(file, "a"));
        assertEquals(2, ProgressionGuide.readStep(file, "b"));
        assertEquals(0, ProgressionGuide.readStep(file, "c"));
        // A negative step and a non-number both read as 0.
        Files.writeString(file, "{\"a\": -4, \"b\": \"x\"}");
        assertEquals(0, ProgressionGuide.readStep(file, "a"));
        assertEquals(0, ProgressionGuide.readStep(file, "b"));
        Files.writeString(file, "not json");
        // An unparseable file is replaced by an object that holds only the new key.
        ProgressionGuide.writeStep(file, "c", 4);
        assertEquals(JsonParser.parseString("{\"c\": 4}"), JsonParser.parseString(Files.readString(file)));

        // Matching ignores case and accepts tabs or repeated spaces, but it needs exactly the
        // three words.
        assertTrue(ProgressionGuide.isSkipCommand("sP\tSkip  HELP"));
        assertFalse(ProgressionGuide.isSkipCommand("sp skip"));
        assertFalse(ProgressionGuide.isSkipCommand("sp skip help now"));
        assertFalse(ProgressionGuide.isSkipCommand(null));
    }

    @Test
    void aPassingToastFadesAfterTwelveSecondsAndAPersistentOneStays() {
        var manager = Minecraft.getInstance().gui.toastManager();
        Component text = Component.literal("t");
        // A final argument of false makes this toast a passing one; the five-argument constructor
        // makes a persistent toast.
        GuideToast passing = new GuideToast(Minecraft.getInstance().font, new ItemStack(Items.FLINT), text, text, text, false);
        GuideToast persistent = new GuideToast(Minecraft.getInstance().font, new ItemStack(Items.FLINT), text, text, text);
        // At 11,950 ms the passing toast still wants to show, and at 12,000 ms it hides. The
        // persistent toast stays up even at 100,000 ms until hide is called.
        passing.update(manager, 11_950);
        persistent.update(manager, 100_000);
        assertEquals(Toast.Visibility.SHOW, passing.getWantedVisibility());
        assertEquals(Toast.Visibility.SHOW, persistent.getWantedVisibility());
        passing.update(manager, 12_000);
        persistent.hide();
        persistent.update(manager, 100);
        assertEquals(Toast.Visibility.HIDE, passing.getWantedVisibility());
        assertEquals(Toast.Visibility.HIDE, persistent.getWantedVisibility());
    }

    @Test
    void theTipsSwitchOnlyTakesAJsonBoolean() throws Exception {
        Path file = Files.createTempDirectory("tips").resolve("client.json");
        GameplayTips.load(file);
        // A missing file is created holding true, written pretty-printed with a trailing newline.
        assertEquals("{\n  \"gameplayTips\": true\n}\n", Files.readString(file));
        assertTrue(GameplayTips.enabled());
        // Each round first loads false to prove the load takes effect. It then loads a string, a
        // number, a non-object or broken JSON, and each of these falls back to true.
        for (String json : List.of("{\"gameplayTips\": \"false\"}", "{\"gameplayTips\": 0}", "[]", "{")) {
            Files.writeString(file, "{\"gameplayTips\": false}");
            GameplayTips.load(file);
            assertFalse(GameplayTips.enabled());
            Files.writeString(file, json);
            GameplayTips.load(file);
            assertTrue(GameplayTips.enabled(), json);
        }
        // An object without the key also gives true.
        Files.writeString(file, "{}");
        GameplayTips.load(file);
        assertTrue(GameplayTips.enabled());
    }

    private static List<String> shown() {
        // Renders one frame and returns the text drawn in it.
        return Minecraft.getInstance().renderFrame().gui().texts();
    }

    /** Ticks until the toast shows {@code text}: the guide reads its stored step on its own storage thread. */
    private static List<String> tickUntilShown(String text) throws InterruptedException {
        // Up to 50 rounds of 20 ticks with a 10 ms pause each, about 1000 ticks. The last frame is
        // returned even if the text never appeared, so the caller's assertion is what fails.
        for (int i = 0; i < 50 && !shown().contains(text); i++) {
            TestGame.tick(20);
            Thread.sleep(10);
        }
        return shown();
    }

    private static List<String> tooltip(Item item) {
        // Each tooltip line is turned into its plain string, using an empty tooltip context and
        // the client's player.
        return new ItemStack(item).getTooltipLines(Item.TooltipContext.EMPTY, Minecraft.getInstance().player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    private static Path progressFile() {
        // The progress file sits beside the client config file.
        return GameplayTips.configPath().resolveSibling("smithing_progression-guide-progress.json");
    }

    /** Waits for the guide's storage thread to write {@code step}, then returns the file. */
    private static JsonObject awaitSaved(Path file, int step) throws Exception {
        // Up to 100 tries 20 ms apart, about two seconds in all.
        for (int i = 0; i < 100; i++) {
            try {
                JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                // Any entry whose value equals step counts. A value that is not a number throws in
                // getAsInt, and the catch below treats that like an unwritten file.
                if (json.entrySet().stream().anyMatch(e -> e.getValue().getAsInt() == step)) return json;
            } catch (Exception writing) {
                // not written yet, or half-written
            }
            Thread.sleep(20);
        }
        throw new AssertionError("step " + step + " was not saved in " + file);
    }
}

/*
 * Exercises downed players and their bodies end to end, in the shared test game with a real
 * client. It covers lethal damage turning into a crawl and bleed-out into a Mannequin body with
 * the death choice screen. It also covers revival with a lifeblood syringe online and offline,
 * respawning into lootable remains, offline bodies from logout and server stop, dragging, hardcore
 * choices and the body ledger rules. Each test starts from start(), which resets settings,
 * disconnects every extra player, removes non-player entities and reconnects the client as the
 * smith at the origin.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrenex.unbreakablesmithing.client.DeathChoiceScreen;
import com.dalrenex.unbreakablesmithing.client.DownedClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.launch.ClientLauncher;
import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Downed players crawl, bleed out into bodies, are revived, give up into remains, leave offline bodies and are dragged. */
class BodiesTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    /**
     * Separator between the owner's name and the status in body names and in the downed overlay;
     * bodyIn matches on name plus this separator.
     */
    private static final String DASH = " \u2014 ";

    @BeforeEach
    void start() throws Exception {
        TestGame.start();
        // Releases keys a previous test may have left held, such as use and shift from the drag
        // test.
        Minecraft.getInstance().options.keyUse.setDown(false);
        Minecraft.getInstance().options.keyShift.setDown(false);
        // Tests that run a second server leave it the one taking setting edits: the game's own is again.
        ConfigNetwork.start(TestGame.server);
        // Saving an empty server map undoes the set calls of earlier tests, such as turning
        // persistent_player_bodies off.
        SPConfig.save("server", Map.of());
        // Iterates over a copy because each disconnect removes a player from the list being read.
        for (ServerPlayer other : List.copyOf(TestGame.server.getPlayerList().getPlayers())) if (other != TestGame.player) other.connection.onDisconnect();
        // Removing every non-player entity leaves bodyIn only this test's bodies to find.
        level().getAllEntities().forEach(e -> { if (!(e instanceof ServerPlayer)) e.discard(); });
        ServerPlayer smith = TestGame.player;
        smith.getInventory().clearContent();
        smith.setShiftKeyDown(false);
        smith.teleportTo(0.5, 1, 0.5);
        smith.setDeltaMovement(Vec3.ZERO);
        // Reconnects the client as the smith, since earlier tests end with the client attached to
        // another player or another server.
        connect(smith);
        TestGame.tick(1);
    }

    @Test
    void lethalDamageLeavesASurvivalPlayerCrawlingUnableToAttackWithTheDownedOverlay() throws Exception {
        // Joins with the client, so the overlay below is drawn for this player.
        ServerPlayer player = join("Downed", 4.5, 4.5, true);
        Villager villager = EntityType.VILLAGER.create(level(), EntitySpawnReason.COMMAND);
        villager.snapTo(5.5, 1, 4.5, 0, 0);
        level().addFreshEntity(villager);
        float full = villager.getHealth();
        down(player);
        TestGame.tick(1);
        assertTrue(player.isAlive());
        // Downed instead of dead: alive at 1 health, in the swimming pose used for crawling, with
        // a step height of 1.
        assertEquals(1, player.getHealth());
        assertEquals(Pose.SWIMMING, player.getPose());
        assertEquals(1.0F, player.maxUpStep());
        player.attack(villager);
        // The downed player's attack leaves the villager at full health.
        assertEquals(full, villager.getHealth());
        GameRenderer.Frame frame = Minecraft.getInstance().renderFrame();
        // Right after going down, the overlay shows the full minute.
        assertTrue(frame.gui().texts().contains("Downed" + DASH + "1:00"), frame.gui().texts().toString());
        // One tick before plus 1179 here is 1180 ticks since the hit, leaving 20 ticks, shown as
        // 0:01; the player is still crawling, not a spectator.
        TestGame.tick(1179);
        assertTrue(Minecraft.getInstance().renderFrame().gui().texts().contains("Downed" + DASH + "0:01"));
        assertFalse(player.isSpectator());
        assertEquals(Pose.SWIMMING, player.getPose());

        // Creative players, and everyone with persistent bodies off, die as usual.
        ServerPlayer builder = join("Builder", -4.5, 4.5, false);
        builder.setGameMode(GameType.CREATIVE);
        builder.hurtServer(level(), level().damageSources().genericKill(), 100);
        // Creative mode skips the crawl, and lethal damage goes straight to the dying pose.
        assertEquals(Pose.DYING, builder.getPose());
        set("persistent_player_bodies", false);
        // Persistent bodies are now off, so this survival player dies as usual.
        ServerPlayer unlucky = join("Unlucky", -4.5, -4.5, false);
        down(unlucky);
        assertEquals(Pose.DYING, unlucky.getPose());
        assertTrue(unlucky.isDeadOrDying());
    }

    @Test
    void theCrawlEndsInABodyWithTheGearAndTheDeathChoiceScreen() {
        ServerPlayer player = join("Bleeder", 4.5, -4.5, true);
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
        player.setItemInHand(MAIN, new ItemStack(Items.IRON_SWORD));
        down(player);
        // Down happens with no tick before this, so 1199 ticks is one short of bleeding out and no
        // body exists yet.
        TestGame.tick(1199);
        assertNull(body("Bleeder"));
        // The 1200th tick after the hit creates the body.
        TestGame.tick(1);
        Mannequin body = body("Bleeder");
        assertEquals("Bleeder" + DASH + "Awaiting revival", body.getCustomName().getString());
        assertTrue(body.getItemBySlot(EquipmentSlot.HEAD).is(Items.LEATHER_HELMET));
        assertTrue(body.getMainHandItem().is(Items.IRON_SWORD));
        // The body takes the player's gear and stands exactly where the player crawled.
        assertEquals(player.position(), body.position());
        assertTrue(player.isSpectator());
        assertInstanceOf(DeathChoiceScreen.class, screen());
        // In a world that is not hardcore, the screen offers all three choices in this order.
        assertEquals(List.of("Spectate", "Respawn", "Leave Game"), buttons());

        // Spectating closes the screen for good; the player roams as a spectator.
        click("Spectate");
        // Three ticks give the choice time to reach the server and the screen change time to come
        // back.
        TestGame.tick(3);
        assertNull(screen());
        assertTrue(player.isSpectator());
    }

    @Test
    void aLifebloodSyringeBringsBackACrawlingPlayerOrABodysOwnerAtOnceOrAtTheirNextLogin() {
        // Crawler has no client attached; the smith injects while Crawler is still crawling.
        ServerPlayer crawler = join("Crawler", 1.5, -0.5, false);
        down(crawler);
        TestGame.tick(1);
        inject(crawler);
        // Revived at once: standing again and never turned spectator.
        assertEquals(Pose.STANDING, crawler.getPose());
        assertFalse(crawler.isSpectator());

        ServerPlayer fallen = join("Fallen", 1.5, 1.5, true);
        // Sleeper joins without the client, which stays with Fallen, so the death screen checked
        // below is Fallen's.
        ServerPlayer sleeper = join("Sleeper", -0.5, 1.5, false);
        sleeper.setGameMode(GameType.ADVENTURE);
        sleeper.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
        sleeper.getInventory().setSelectedSlot(3);
        sleeper.setItemInHand(MAIN, new ItemStack(Items.IRON_SWORD));
        sleeper.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 6000));
        down(fallen);
        down(sleeper);
        // Both players bled out together, leaving two bodies.
        TestGame.tick(1200);
        assertInstanceOf(DeathChoiceScreen.class, screen());

        // Online: back at once, in survival, at 1 health; the body is gone and the death screen closes.
        Mannequin body = body("Fallen");
        // Injecting Fallen's body while Fallen is online removes the body and closes Fallen's
        // screen in the same step.
        inject(body);
        assertTrue(body.isRemoved());
        assertEquals(GameType.SURVIVAL, fallen.gameMode.getGameModeForPlayer());
        assertEquals(1, fallen.getHealth());
        assertNull(screen());

        // Offline: revived while away, restored at the next login with gear, slot, effects and game mode.
        sleeper.connection.onDisconnect();
        body = body("Sleeper");
        inject(body);
        // An offline owner's body stays, marked as recovering, until that owner returns.
        assertEquals("Sleeper" + DASH + "Recovering", body.getCustomName().getString());
        ServerPlayer back = Launcher.join(TestGame.server, "Sleeper");
        // The login is handled on the next tick: the body goes away and the player takes its
        // position, gear, selected slot, effect and game mode.
        TestGame.tick(1);
        assertTrue(body.isRemoved());
        assertEquals(body.position(), back.position());
        assertEquals(GameType.ADVENTURE, back.gameMode.getGameModeForPlayer());
        assertEquals(3, back.getInventory().getSelectedSlot());
        assertTrue(back.getMainHandItem().is(Items.IRON_SWORD));
        assertTrue(back.getItemBySlot(EquipmentSlot.HEAD).is(Items.LEATHER_HELMET));
        assertTrue(back.hasEffect(MobEffects.RESISTANCE));
    }

    @Test
    void respawningLeavesTheGearAsRemainsAnyoneCanLootUntilEmpty() {
        ServerPlayer player = join("Quitter", -1.5, -1.5, true);
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
        player.getInventory().setItem(5, new ItemStack(Items.DIAMOND, 3));
        down(player);
        TestGame.tick(1200);
        Mannequin body = body("Quitter");
        // A body awaiting revival refuses damage.
        assertFalse(body.hurtServer(level(), level().damageSources().generic(), 100));
        click("Respawn");
        // The Respawn button goes inactive as soon as it is clicked, before the server has
        // answered.
        assertFalse(widget("Respawn").active);
        TestGame.tick(1);
        // The respawned player comes back with an empty inventory at full health in survival; the
        // gear stays with the remains.
        assertTrue(player.getInventory().isEmpty());
        assertEquals(GameType.SURVIVAL, player.gameMode.getGameModeForPlayer());
        assertEquals(player.getMaxHealth(), player.getHealth());
        assertNull(screen());
        assertEquals("Quitter" + DASH + "Remains", body.getCustomName().getString());
        assertTrue(body.getItemBySlot(EquipmentSlot.HEAD).is(Items.LEATHER_HELMET));
        // Remains also refuse damage and sit at 1 health.
        assertFalse(body.hurtServer(level(), level().damageSources().generic(), 100));
        assertEquals(1, body.getHealth());

        ServerPlayer smith = TestGame.player;
        // Using the remains opens a chest menu of 54 slots holding the dead player's items.
        assertEquals(InteractionResult.SUCCESS, smith.interactOn(body, MAIN, body.position()));
        ChestMenu menu = assertInstanceOf(ChestMenu.class, smith.containerMenu);
        // Shift-clicks every slot, moving all the loot into the smith's inventory.
        for (int slot = 0; slot < 54; slot++) menu.clicked(slot, 0, ClickType.QUICK_MOVE, smith);
        assertTrue(smith.getInventory().contains(new ItemStack(Items.DIAMOND, 3)));
        assertTrue(smith.getInventory().contains(new ItemStack(Items.LEATHER_HELMET)));
        TestGame.tick(1);
        // Once looted empty, the remains are removed on the next tick.
        assertTrue(body.isRemoved());
    }

    @Test
    void loggingOutOrStoppingLeavesAnOfflineBodyThatGoesDownWhenKilled() throws Exception {
        ServerPlayer walker = join("Walker", -2.5, 2.5, false);
        // The health at logout carries over to the offline body, along with the chestplate.
        walker.setHealth(15);
        walker.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.LEATHER_CHESTPLATE));
        walker.connection.onDisconnect();
        Mannequin body = body("Walker");
        assertEquals("Walker" + DASH + "Offline", body.getCustomName().getString());
        assertEquals(15, body.getHealth());
        assertTrue(body.getItemBySlot(EquipmentSlot.CHEST).is(Items.LEATHER_CHESTPLATE));
        // Lethal damage does not kill an offline body; it switches the body to awaiting revival.
        body.hurtServer(level(), level().damageSources().generic(), 100);
        assertTrue(body.isAlive());
        assertEquals("Walker" + DASH + "Awaiting revival", body.getCustomName().getString());

        ServerPlayer back = Launcher.join(TestGame.server, "Walker");
        TestGame.tick(1);
        assertEquals(body.position(), back.position());
        // Coming back to a body awaiting revival puts the player at the body as a spectator.
        assertTrue(back.isSpectator());

        // A stopping server leaves a body for each player still on (a downed one, for a crawling player), and saves it with
        // its gear, effects and profile; started again, the body is there, is revived under its player's name, and its
        // player logs in at it and gets them back.
        Path dir = Files.createTempDirectory("stopping");
        // A second dedicated server in a fresh directory lets the test stop and restart a world.
        MinecraftServer server = new DedicatedServer(dir);
        server.loadLevel();
        ServerLevel level = server.overworld();
        ServerPlayer stayer = Launcher.join(server, "Stayer");
        stayer.teleportTo(2.5, 1, 3.5);
        stayer.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
        stayer.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 6000));
        // Stayer is crawling when the server stops, which leaves a downed body.
        down(stayer);
        server.stopServer();
        assertTrue(level.getEntity(stayer.getUUID()) == null && bodyIn(level, "Stayer") != null);
        // The body ledger is a JSON file in the world folder that holds the owner's UUID.
        assertTrue(Files.readString(server.getWorldPath(LevelResource.ROOT).resolve("data/smithing_progression/player_bodies.json")).contains(stayer.getStringUUID()));
        // Loading the same directory again brings the saved body back.
        server = new DedicatedServer(dir);
        server.loadLevel();
        Mannequin kept = bodyIn(server.overworld(), "Stayer");
        assertEquals(new Vec3(2.5, 1, 3.5), kept.position());
        // Stone under the medic's spot and the body's spot gives both something to stand on in
        // this fresh world.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(2, 0, 2), new BlockPos(2, 0, 3))) server.overworld().setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        ServerPlayer medic = Launcher.join(server, "Medic");
        medic.teleportTo(2.5, 1, 2.5);
        medic.setItemInHand(MAIN, new ItemStack(TemplateItems.LIFEBLOOD_SYRINGE));
        // CONSUME means the syringe use has started; the revival lands after the configured use
        // time.
        assertEquals(InteractionResult.CONSUME, medic.interactOn(kept, MAIN, kept.position()));
        Launcher.tick(server, SPConfig.i("Lifeblood syringe use time"));
        assertEquals("Stayer" + DASH + "Recovering", kept.getCustomName().getString());
        // Stayer logs in to the second server at the revived body and is no longer a spectator.
        back = Launcher.join(server, "Stayer");
        Launcher.tick(server, 1);
        assertEquals(kept.position(), back.position());
        assertFalse(back.isSpectator());
        assertTrue(back.getItemBySlot(EquipmentSlot.HEAD).is(Items.LEATHER_HELMET));
        assertTrue(back.hasEffect(MobEffects.RESISTANCE));
        server.stopServer();
    }

    @Test
    void sneakUsingABodyDragsItToTheAnchorWhileUseIsHeld() throws Exception {
        ServerPlayer owner = join("Carried", 0.5, 2.5, false);
        // Logging out leaves an offline body to drag.
        owner.connection.onDisconnect();
        Mannequin body = body("Carried");
        ServerPlayer smith = TestGame.player;
        Minecraft minecraft = Minecraft.getInstance();
        // Shift is held on the client, so the later use counts as a sneaking use.
        minecraft.options.keyShift.setDown(true);
        TestGame.lookAt(smith, body.getBoundingBox().getCenter());
        // Turned a little with the mouse alone, no movement key: the server's player turns too.
        float yaw = smith.getYRot() + 20;
        minecraft.player.setYRot(yaw);
        TestGame.tick(1);
        assertEquals(yaw, smith.getYRot());
        minecraft.options.keyUse.setDown(true);
        // Use held for 20 ticks starts the drag.
        TestGame.tick(20);
        // Walking back with the keys: the server's player moves, and the body follows.
        minecraft.options.keyDown.setDown(true);
        // Backing away for 10 ticks, then 20 more ticks to settle, should leave the smith past z
        // -1.
        TestGame.tick(10);
        minecraft.options.keyDown.setDown(false);
        TestGame.tick(20);
        assertTrue(smith.getZ() < -1, smith.position().toString());
        Vec3 anchor = BodyPulling.anchor(smith);
        // The body sits exactly at the anchor BodyPulling computes for the smith, on both
        // horizontal axes.
        assertEquals(anchor.x, body.getX(), 1e-6);
        assertEquals(anchor.z, body.getZ(), 1e-6);
        MobEffectInstance slowness = smith.getEffect(MobEffects.SLOWNESS);
        // Dragging slows the dragger with amplifier 1.
        assertEquals(1, slowness.getAmplifier());

        // Drawn: the body lies flat with bent legs, and both of the dragger's arms reach out.
        GameRenderer.Frame frame = minecraft.renderFrame();
        // The first player model drawn in the frame is the body.
        SubmitNodeStorage.Node drawn = frame.world().nodes("model").stream().filter(n -> n.subject() instanceof PlayerModel).findFirst().orElseThrow();
        // The body model's up direction has no vertical part, so it lies flat.
        assertEquals(0, drawn.pose().transformDirection(new Vector3f(0, 1, 0)).y, 1e-4);
        assertEquals(-0.85F, ((PlayerModel) drawn.subject()).leftLeg.xRot, 1e-6);
        List<Matrix4f> arms = frame.world().nodes("model_part").stream().map(SubmitNodeStorage.Node::pose).toList();
        // Some arm pose has a negative x offset, and another has the opposite x and the same y, so
        // both arms are drawn mirrored.
        assertTrue(arms.stream().anyMatch(l -> l.m30() < 0 && arms.stream().anyMatch(r -> r.m30() == -l.m30() && r.m31() == l.m31())));

        // Let go, the body stays; with dragging off it is not taken up again.
        minecraft.options.keyUse.setDown(false);
        TestGame.tick(1);
        smith.teleportTo(1.5, 1, 0.5);
        TestGame.tick(3);
        assertTrue(body.position().distanceTo(BodyPulling.anchor(smith)) > 2);
        set("player_body_dragging", false);
        // With dragging turned off, using the body passes and the body does not follow.
        assertEquals(InteractionResult.PASS, smith.interactOn(body, MAIN, body.position()));
        TestGame.tick(3);
        assertTrue(body.position().distanceTo(BodyPulling.anchor(smith)) > 2);
    }

    @Test
    void aHardcoreDeathScreenOffersNoRespawnAndARequestIsRefused() throws Exception {
        Path dir = Files.createTempDirectory("hardcore");
        // A server.properties with hardcore on makes this server's world hardcore.
        Files.writeString(dir.resolve("server.properties"), "hardcore=true\n");
        MinecraftServer remote = new DedicatedServer(dir);
        remote.loadLevel();
        // Stone at the origin gives the player a floor in this fresh world.
        remote.overworld().setBlockAndUpdate(BlockPos.ZERO, Blocks.STONE.defaultBlockState());
        ServerPlayer player = Launcher.join(remote, "Mortal");
        player.teleportTo(0.5, 1, 0.5);
        // The client leaves the game's server, ticks once on the title screen, then joins the
        // hardcore server as this player.
        ClientLauncher.disconnect();
        Minecraft.getInstance().tick();
        ClientLauncher.connect(remote, player);
        down(player);
        ClientLauncher.tick(remote, 1200);
        // Hardcore leaves Respawn out of the choices.
        assertEquals(List.of("Spectate", "Leave Game"), buttons());
        // Sends the respawn request anyway, as a client could; the server must refuse it.
        DownedClient.action(BodyNetwork.Action.REQUEST_RESPAWN);
        ClientLauncher.tick(remote, 2);
        // The refused player stays a spectator, and the body still awaits revival.
        assertTrue(player.isSpectator());
        assertEquals("Mortal" + DASH + "Awaiting revival", bodyIn(remote.overworld(), "Mortal").getCustomName().getString());
        // A direct call refuses too.
        assertFalse(BodyChoices.respawn(player, bodyIn(remote.overworld(), "Mortal")));
        click("Leave Game");
        // Leaving the game drops the client's connection.
        assertNull(Minecraft.getInstance().getConnection());
        remote.stopServer();
    }

    @Test
    void onlyTheLedgersBodyOfAnOwnerCountsAndSurvivesSavingAndOnlyASneakingEmptyHandDrags() {
        ServerPlayer owner = join("Owner", -3.5, -0.5, false);
        // Creating a body for the same owner a second time returns null, so only one body per
        // owner exists.
        assertNotNull(PlayerBodies.create(owner, false));
        assertNull(PlayerBodies.create(owner, true));
        Mannequin body = body("Owner");
        // This body takes damage, unlike bodies awaiting revival or remains, and it stays
        // revivable.
        assertTrue(body.hurtServer(level(), level().damageSources().generic(), 100));
        assertTrue(PlayerBodies.revivable(body));

        // A copy carrying the owner's tags (a malformed one skipped) is the owner's, but stale: not revived, removed.
        Mannequin stale = EntityTypes.MANNEQUIN.create(level(), EntitySpawnReason.COMMAND);
        stale.addTag(PlayerBodies.TAG);
        stale.addTag(PlayerBodies.OWNER + "nobody");
        stale.addTag(PlayerBodies.OWNER + owner.getUUID());
        assertEquals(owner.getUUID(), PlayerBodies.owner(stale));
        owner.addTag(PlayerBodies.TAG);
        // The body tag on a player does not make the player anyone's body.
        assertNull(PlayerBodies.owner(owner));
        stale.snapTo(-3.5, 1, -2.5, 0, 0);
        level().addFreshEntity(stale);
        // The copy is not the body the ledger holds for the owner, so it cannot be revived, and
        // the next tick removes it while the real body stays.
        assertFalse(PlayerBodies.revive(stale));
        TestGame.tick(1);
        assertTrue(stale.isRemoved() && !body.isRemoved());

        // Remains keep their loot, shown as equipment, through saving; a loaded body is marked from its tags.
        CorpseAccess corpse = (CorpseAccess) body;
        // Marks the body as remains and puts a helmet in loot slot 39, which shows as head
        // equipment.
        corpse.smithing$abandoned(true);
        corpse.smithing$corpseLoot().setItem(39, new ItemStack(Items.LEATHER_HELMET));
        TagValueOutput saved = TagValueOutput.createWithContext(RegistryAccess.GAME);
        body.saveWithoutId(saved);
        Mannequin loaded = EntityTypes.MANNEQUIN.create(level(), EntitySpawnReason.COMMAND);
        // A fresh Mannequin loaded from the saved data must come back as remains and as a player
        // body with the helmet shown.
        loaded.load(TagValueInput.create(null, saved.buildResult()));
        assertTrue(((CorpseAccess) loaded).smithing$abandoned() && ((BodyMarkerAccess) loaded).smithing$isPlayerBody());
        assertTrue(loaded.getItemBySlot(EquipmentSlot.HEAD).is(Items.LEATHER_HELMET));
        // Remains cannot be revived.
        assertFalse(PlayerBodies.revivable(loaded));

        ServerPlayer smith = TestGame.player;
        // Each failed drag covers one rule: not sneaking, the off hand, a target that is not a
        // body, an item in hand, spectator mode.
        assertFalse(PlayerBodies.drag(smith, body, MAIN));
        smith.setShiftKeyDown(true);
        assertFalse(PlayerBodies.drag(smith, body, InteractionHand.OFF_HAND));
        assertFalse(PlayerBodies.drag(smith, owner, MAIN));
        smith.setItemInHand(MAIN, new ItemStack(Items.STICK));
        assertFalse(PlayerBodies.drag(smith, body, MAIN));
        smith.setItemInHand(MAIN, ItemStack.EMPTY);
        smith.setGameMode(GameType.SPECTATOR);
        assertFalse(PlayerBodies.drag(smith, body, MAIN));
        smith.setGameMode(GameType.SURVIVAL);
        // Only a sneaking survival smith with an empty main hand starts the drag.
        assertTrue(PlayerBodies.drag(smith, body, MAIN));
        // The pair does not push each other apart until the drag is let go.
        smith.setDeltaMovement(Vec3.ZERO);
        // While dragging, the body's push leaves the smith's motion at zero.
        body.push(smith);
        assertEquals(Vec3.ZERO, smith.getDeltaMovement());
        // Releasing the drag lets the body push the smith again.
        PlayerBodies.holdDrag(smith, false);
        body.push(smith);
        assertNotEquals(Vec3.ZERO, smith.getDeltaMovement());
    }

    // --- helpers ---

    private static ServerLevel level() {
        return TestGame.level();
    }

    /**
     * Puts a named player at y 1 and the given x and z, and optionally moves the client to them;
     * one tick lets the join settle.
     */
    private static ServerPlayer join(String name, double x, double z, boolean client) {
        ServerPlayer player = Launcher.join(TestGame.server, name);
        player.teleportTo(x, 1, z);
        if (client) connect(player);
        TestGame.tick(1);
        return player;
    }

    /** The client leaves (a tick on the title screen) and joins as this player. */
    private static void connect(ServerPlayer player) {
        // The client disconnects, ticks once with no world, then connects as the given player on
        // the game's server.
        ClientLauncher.disconnect();
        Minecraft.getInstance().tick();
        ClientLauncher.connect(TestGame.server, player);
    }

    private static void down(ServerPlayer player) {
        // 100 generic damage is lethal to a full-health player.
        player.hurtServer(player.level(), player.damageSources().generic(), 100);
    }

    /** Smith, next to the patient, injects a filled lifeblood syringe. */
    private static void inject(Entity patient) {
        ServerPlayer smith = TestGame.player;
        smith.setItemInHand(MAIN, new ItemStack(TemplateItems.LIFEBLOOD_SYRINGE));
        // CONSUME means the syringe use has started; the test then waits out the configured use
        // time.
        assertEquals(InteractionResult.CONSUME, smith.interactOn(patient, MAIN, patient.position()));
        TestGame.tick(SPConfig.i("Lifeblood syringe use time"));
        // A finished injection leaves an empty syringe in hand; clearing the hand keeps it out of
        // later steps.
        assertTrue(smith.getMainHandItem().is(TemplateItems.SYRINGE));
        smith.setItemInHand(MAIN, ItemStack.EMPTY);
    }

    private static Mannequin body(String owner) {
        return bodyIn(level(), owner);
    }

    private static Mannequin bodyIn(ServerLevel level, String owner) {
        // Scans every entity and returns the first Mannequin whose name starts with the owner plus
        // the separator; returns null when no body exists.
        for (Entity entity : level.getAllEntities())
            if (entity instanceof Mannequin body && body.getCustomName() != null && body.getCustomName().getString().startsWith(owner + DASH)) return body;
        return null;
    }

    private static void set(String key, boolean value) throws Exception {
        // Reads the current editable server settings, changes one key and saves them all; the tick
        // lets the change take hold.
        Map<String, JsonElement> values = SPConfig.editable("server");
        values.put(key, new JsonPrimitive(value));
        SPConfig.save("server", values);
        TestGame.tick(1);
    }

    private static Screen screen() {
        return Minecraft.getInstance().gui.screen();
    }

    /**
     * Reads each widget's label in screen order; a child that is not an AbstractWidget makes the
     * cast fail.
     */
    private static List<String> buttons() {
        return screen().children().stream().map(w -> ((AbstractWidget) w).getMessage().getString()).toList();
    }

    private static AbstractWidget widget(String label) {
        return screen().children().stream().map(AbstractWidget.class::cast).filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    private static void click(String label) {
        AbstractWidget widget = widget(label);
        // Clicks one pixel inside the widget's corner with button 0, the left mouse button.
        screen().mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
    }
}

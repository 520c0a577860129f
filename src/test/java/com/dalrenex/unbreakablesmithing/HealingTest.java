/*
 * Drives bandages, the medkit and syringes through the running test game, mostly by server-side
 * item use or by holding the client's use key at a target, then checks health, effects, stack
 * counts, zombie conversion and revival. Before each test, fresh() resets one shared player, both
 * sides' saved settings and a level with no other entities, so each test starts at full health
 * with empty hands. Settings change through set(), which saves the edited map and ticks once so
 * the change takes effect. The helpers use(), useOn(), hold() and spawn() wrap the common calls,
 * and tests that join a second player disconnect it before they end.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dalrenex.unbreakablesmithing.client.HealingHud;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Bandages and syringes: healing oneself and others, curing zombie villagers, lifeblood revival, the healing HUD and hands. */
class HealingTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    /**
     * Whether natural health regeneration was on when the game started, read once for the whole
     * class; the bandage test requires it off so that only the bandage changes health.
     */
    private static boolean regenAfterStart;
    /**
     * The shared test player, fetched again and reset before every test.
     */
    private ServerPlayer smith;

    @BeforeAll
    static void start() {
        TestGame.start();
        regenAfterStart = TestGame.level().getGameRules().get(GameRules.NATURAL_HEALTH_REGENERATION);
    }

    @BeforeEach
    void fresh() throws IOException {
        // Releases both client keys that an earlier test may have left held, otherwise the client
        // would keep using or sneaking into this test.
        Minecraft.getInstance().options.keyUse.setDown(false);
        Minecraft.getInstance().options.keyShift.setDown(false);
        // Empty setting maps are saved for both sides, replacing edits that an earlier test's
        // set() calls saved.
        SPConfig.save("server", Map.of());
        SPConfig.save("client", Map.of());
        smith = TestGame.player;
        // Stops any use still running, clears effects and restores full health (20), then empties
        // both hands and the inventory before moving to (0.5, 1, 0.5), the point that the spawn
        // coordinates below are measured from.
        smith.stopUsingItem();
        smith.removeAllEffects();
        smith.setHealth(20);
        smith.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        smith.getInventory().clearContent();
        smith.setShiftKeyDown(false);
        smith.teleportTo(0.5, 1, 0.5);
        // Non-player entities are collected first and discarded afterwards, so the level's entity
        // collection is not changed while it is being walked; players, including the smith, stay.
        List<Entity> others = new ArrayList<>();
        TestGame.level().getAllEntities().forEach(e -> { if (!(e instanceof Player)) others.add(e); });
        others.forEach(Entity::discard);
        // One tick so the resets take effect in the level before the test begins.
        TestGame.tick(1);
    }

    @Test
    void aBandageHealsItsUserAfterItsUseTimeAndIsUsedUp() throws IOException {
        // Regeneration must be off, otherwise health regained during the use could break the exact
        // +7 check.
        assertFalse(regenAfterStart);
        set("server", "honey_bandage_healing", 7);
        smith.setHealth(5);
        smith.addEffect(new MobEffectInstance(MobEffects.POISON, 600));
        hold(TemplateItems.HONEY_BANDAGE, 2);
        // CONSUME means the use started rather than finishing at once.
        assertEquals(InteractionResult.CONSUME, use());
        // The use time is 40 ticks: after 39 the stack still has 2 and health is unchanged; on the
        // 40th, health rises by the configured 7 (5 to 12), poison is removed and one bandage is
        // used up.
        TestGame.tick(39);
        float before = smith.getHealth();
        assertEquals(2, smith.getMainHandItem().getCount());
        TestGame.tick(1);
        assertEquals(before + 7, smith.getHealth());
        assertFalse(smith.hasEffect(MobEffects.POISON));
        assertEquals(1, smith.getMainHandItem().getCount());
    }

    @Test
    void sneakingWithABandageTreatsOthersAndACureSyringeStartsACure() throws IOException {
        set("server", "cure_syringe_treatment_time", 30);
        // The villager stands one block east of the smith, within reach.
        Villager villager = spawn(EntityType.VILLAGER, 1.5, 0.5);
        villager.setHealth(10);
        // Sneak is held on the client's key here because useOn acts through the client rather than
        // on the server player.
        Minecraft.getInstance().options.keyShift.setDown(true);
        hold(TemplateItems.BANDAGE, 1);
        // The bandage heals the villager by 4 (10 to 14), and the single bandage is used up.
        useOn(villager, 41);
        assertEquals(14, villager.getHealth());
        assertTrue(smith.getMainHandItem().isEmpty());

        ZombieVillager zombie = spawn(EntityType.ZOMBIE_VILLAGER, 0.5, 1.5);
        hold(TemplateItems.CURE_SYRINGE, 1);
        // The syringe is used through a direct server interaction; with the treatment time set to
        // 30, conversion starts on tick 30 and not on 29.
        assertEquals(InteractionResult.CONSUME, smith.interactOn(zombie, MAIN, zombie.position()));
        TestGame.tick(29);
        assertFalse(zombie.isConverting());
        TestGame.tick(1);
        assertTrue(zombie.isConverting());

        // Either switch off: the click is refused and nothing is used.
        set("server", "custom_villager_curing", false);
        ZombieVillager other = spawn(EntityType.ZOMBIE_VILLAGER, -0.5, 0.5);
        hold(TemplateItems.CURE_SYRINGE, 1);
        assertEquals(InteractionResult.PASS, smith.interactOn(other, MAIN, other.position()));
        set("server", "heal_other_entities", false);
        hold(TemplateItems.BANDAGE, 1);
        // The villager, at 14 health and so still hurt, is refused once healing others is off, and
        // no use begins.
        assertEquals(InteractionResult.PASS, smith.interactOn(villager, MAIN, villager.position()));
        assertFalse(smith.isUsingItem());
    }

    @Test
    void aLifebloodSyringeIsDrawnFromTheDonorAndRevivesACrawlingPlayer() {
        // Drawing needs the donor to sneak; the server player is set sneaking directly because
        // use() bypasses the client.
        smith.setShiftKeyDown(true);
        hold(TemplateItems.SYRINGE, 1);
        assertEquals(InteractionResult.CONSUME, use());
        // After the 60-tick draw, the donor is left at 1 health with nausea and weakness, and the
        // syringe in hand has become a lifeblood syringe.
        TestGame.tick(60);
        assertEquals(1, smith.getHealth());
        assertTrue(smith.hasEffect(MobEffects.NAUSEA) && smith.hasEffect(MobEffects.WEAKNESS));
        assertTrue(smith.getMainHandItem().is(TemplateItems.LIFEBLOOD_SYRINGE));

        ServerPlayer patient = Launcher.join(TestGame.server, "Patient");
        // The patient stands one block east of the smith.
        patient.teleportTo(1.5, 1, 0.5);
        // 100 damage puts the patient into the crawling state instead of killing it, as the checks
        // after the next tick show.
        patient.hurtServer(TestGame.level(), TestGame.level().damageSources().generic(), 100);
        TestGame.tick(1);
        assertTrue(Crawling.active(patient));
        smith.setShiftKeyDown(false);
        // Holding use for 61 ticks on the crawling patient revives it and gives the empty syringe
        // back to the hand.
        useOn(patient, 61);
        assertFalse(Crawling.active(patient));
        assertTrue(patient.isAlive());
        assertTrue(smith.getMainHandItem().is(TemplateItems.SYRINGE));
        // Disconnects the extra player so it does not stay on the server for later tests.
        patient.connection.onDisconnect();
    }

    @Test
    void theHudPreviewsAndTimesHealingAndTheHandsTakeTheMedicalPose() throws IOException {
        Minecraft minecraft = Minecraft.getInstance();
        // At 10 health, the held bandage's 4 points show as "+2 hearts" in the preview.
        smith.setHealth(10);
        hold(TemplateItems.BANDAGE, 2);
        // One tick so the client player has the new stack before the frame is rendered.
        TestGame.tick(1);
        GameRenderer.Frame frame = minecraft.renderFrame();
        assertTrue(frame.gui().texts().contains("+2 hearts"), frame.gui().texts().toString());
        assertTrue(frame.gui().draws("fill").stream().anyMatch(d -> d.color() == 0xB066FFAA));

        // Holding the client's use key for two ticks starts the use on the client player; after
        // that, the HUD shows the timed "Healing · " text and the held item is drawn at scale
        // 0.36.
        minecraft.options.keyUse.setDown(true);
        TestGame.tick(2);
        assertTrue(TestGame.client.isUsingItem());
        frame = minecraft.renderFrame();
        assertTrue(frame.gui().texts().stream().anyMatch(t -> t.startsWith("Healing \u00b7 ")), frame.gui().texts().toString());
        var item = frame.world().nodes("item").getFirst();
        assertEquals(0.36F, item.pose().getScale(new Vector3f()).x, 1e-4);

        set("client", "healing_preview", false);
        set("client", "healing_progress_bar", false);
        // With both client settings off, neither the healing timer nor the heart preview is drawn,
        // even though use is still held.
        frame = minecraft.renderFrame();
        assertFalse(frame.gui().texts().stream().anyMatch(t -> t.startsWith("Healing") || t.startsWith("+")), frame.gui().texts().toString());
        minecraft.options.keyUse.setDown(false);

        // Drawing lifeblood: both hands on the syringe, whose model shows the plunger's frame.
        hold(TemplateItems.SYRINGE, 1);
        // Sneak is pressed four ticks before use, so it is already in effect when the use starts.
        minecraft.options.keyShift.setDown(true);
        TestGame.tick(4);
        minecraft.options.keyUse.setDown(true);
        TestGame.tick(2);
        frame = minecraft.renderFrame();
        // The first item node's subject is the stack as it is rendered, so its model component can
        // be read.
        ItemStack drawn = (ItemStack) frame.world().nodes("item").getFirst().subject();
        assertTrue(drawn.get(DataComponents.ITEM_MODEL).getPath().startsWith("syringe_draw_"));
        assertEquals(2, frame.world().nodes("model_part").size());
    }

    @Test
    void whoAMedicineMayTreat() {
        // Both the bandage and the cure syringe are BandageItem instances, so canTreat can be
        // checked without using the items.
        BandageItem bandage = (BandageItem) TemplateItems.BANDAGE;
        ZombieVillager zombieVillager = EntityType.ZOMBIE_VILLAGER.create(TestGame.level(), EntitySpawnReason.COMMAND);
        assertTrue(bandage.canTreat(EntityType.VILLAGER.create(TestGame.level(), EntitySpawnReason.COMMAND)));
        // A boar counts only once it is tamed; the same instance is checked before and after
        // setTame.
        Boar boar = Boars.TYPE.create(TestGame.level(), EntitySpawnReason.COMMAND);
        assertFalse(bandage.canTreat(boar));
        boar.setTame();
        assertTrue(bandage.canTreat(boar));
        assertFalse(bandage.canTreat(EntityType.ZOMBIE.create(TestGame.level(), EntitySpawnReason.COMMAND)));
        assertFalse(bandage.canTreat(zombieVillager));
        assertTrue(((BandageItem) TemplateItems.CURE_SYRINGE).canTreat(zombieVillager));
        ServerPlayer patient = Launcher.join(TestGame.server, "Patient");
        // A newly joined player at full health counts as treatable, but after 100 damage a bandage
        // can no longer treat them.
        assertTrue(bandage.canTreat(patient));
        patient.hurtServer(TestGame.level(), TestGame.level().damageSources().generic(), 100);
        assertFalse(bandage.canTreat(patient));
        patient.connection.onDisconnect();
    }

    @Test
    void medicineIsRefusedWithoutNeedAndATreatmentStopsWhenThePatientLeavesReach() throws IOException {
        // At full health a bandage use passes, and it still passes with poison added, so poison
        // alone does not make a bandage start; the medkit does start, with a 60-tick use.
        hold(TemplateItems.BANDAGE, 1);
        assertEquals(InteractionResult.PASS, use());
        smith.addEffect(new MobEffectInstance(MobEffects.POISON, 600));
        assertEquals(InteractionResult.PASS, use());
        hold(TemplateItems.MEDKIT, 1);
        assertEquals(InteractionResult.CONSUME, use());
        assertEquals(60, smith.getUseItemRemainingTicks());
        // Stops the medkit use and clears poison so the next part starts from a clean state.
        smith.stopUsingItem();
        smith.removeAllEffects();

        Villager villager = spawn(EntityType.VILLAGER, 1.5, 0.5);
        villager.setHealth(10);
        smith.setHealth(10);
        smith.setShiftKeyDown(true);
        hold(TemplateItems.BANDAGE, 1);
        // The treatment starts and the villager is then moved to x 7.5, seven blocks away; within
        // the 40 ticks the use stops, nobody is healed and the bandage is kept.
        smith.interactOn(villager, MAIN, villager.position());
        villager.teleportTo(7.5, 1, 0.5);
        TestGame.tick(40);
        assertFalse(smith.isUsingItem());
        assertEquals(10, villager.getHealth());
        assertEquals(10, smith.getHealth());
        assertEquals(1, smith.getMainHandItem().getCount());

        set("server", "custom_healing_system", false);
        // With the custom healing system off, the bandage use passes even though the smith is hurt
        // at 10 health.
        assertEquals(InteractionResult.PASS, use());
    }

    @Test
    void aSyringeDrawsOnlyWhileTheDonorSneaksAndRevivesOnlyTheCrawling() throws IOException {
        hold(TemplateItems.SYRINGE, 2);
        // Without sneaking the syringe is refused; with sneaking the draw starts.
        assertEquals(InteractionResult.PASS, use());
        smith.setShiftKeyDown(true);
        assertEquals(InteractionResult.CONSUME, use());
        TestGame.tick(10);
        // Releasing sneak after 10 of the 60 ticks stops the draw within one tick and takes no
        // health.
        smith.setShiftKeyDown(false);
        TestGame.tick(1);
        assertFalse(smith.isUsingItem());
        assertEquals(20, smith.getHealth());

        // From a stack, the filled syringe goes to the inventory.
        smith.setShiftKeyDown(true);
        // The stack of 2 drops to 1 in hand after the full 60-tick draw.
        use();
        TestGame.tick(60);
        assertEquals(1, smith.getMainHandItem().getCount());
        assertTrue(smith.getInventory().contains(new ItemStack(TemplateItems.LIFEBLOOD_SYRINGE)));

        ServerPlayer standing = Launcher.join(TestGame.server, "Patient");
        standing.teleportTo(1.5, 1, 0.5);
        hold(TemplateItems.LIFEBLOOD_SYRINGE, 1);
        // A standing, unhurt player is not a revival target, so the lifeblood syringe passes.
        assertEquals(InteractionResult.PASS, smith.interactOn(standing, MAIN, standing.position()));
        standing.connection.onDisconnect();
        set("server", "lifeblood_revival", false);
        hold(TemplateItems.SYRINGE, 1);
        // With lifeblood revival off, even a sneaking draw is refused.
        assertEquals(InteractionResult.PASS, use());
    }

    @Test
    void theHeartPreviewIsCappedAtMissingHealthAndCountsTheOffhand() {
        smith.setHealth(19);
        smith.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(TemplateItems.BANDAGE));
        // The offhand bandage heals 4, but only 1 point is missing at 19 of 20, so the preview
        // amount is capped at 1.
        assertEquals(1F, HealingHud.amount(smith));
        // hearts() halves health points: 1 gives +0.5 and 2.5 gives +1.25.
        assertEquals("+0.5 hearts", HealingHud.hearts(1));
        assertEquals("+1.25 hearts", HealingHud.hearts(2.5F));
        // With the arguments 0 and -3, progress still reports 1.
        assertEquals(1F, HealingHud.progress(0, -3));
    }

    private InteractionResult use() {
        // Uses the main-hand stack through the server game mode directly, with no client involved,
        // and returns the item's own result.
        return smith.gameMode.useItem(smith, TestGame.level(), smith.getMainHandItem(), MAIN);
    }

    /** Smith looks at the target and holds the use key: the client sends the interaction to the server. */
    private void useOn(Entity target, int ticks) {
        TestGame.lookAt(smith, target.getBoundingBox().getCenter());
        TestGame.holdUse(ticks);
    }

    private void hold(Item item, int count) {
        smith.setItemInHand(MAIN, new ItemStack(item, count));
    }

    private static <T extends LivingEntity> T spawn(EntityType<T> type, double x, double z) {
        // Created as if by command, placed at height 1 with zero rotation and added to the server
        // level; callers set health themselves.
        T mob = type.create(TestGame.level(), EntitySpawnReason.COMMAND);
        mob.snapTo(x, 1, z, 0, 0);
        TestGame.level().addFreshEntity(mob);
        return mob;
    }

    /** Edits a setting as the settings screen does: saved, and in force on the server's next tick. */
    private static void set(String side, String key, Object value) throws IOException {
        Map<String, JsonElement> values = SPConfig.editable(side);
        // Gson turns the Java value (a number or boolean here) into the JSON form that the
        // settings map holds.
        values.put(key, new Gson().toJsonTree(value));
        SPConfig.save(side, values);
        TestGame.tick(1);
    }
}

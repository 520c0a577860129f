/*
 * Runs the integrations with JEI, Jade, Better Combat and First Person Model against their real
 * hosts in one started game. JEI is checked for the mod's categories, computed recipe previews and
 * ingredient ids, and Jade for the smoker rack's contents, timers and campfire base. Better Combat
 * is checked for upswing and first-person mode choices, and First Person Model for the hand and
 * arm rules. The class initializer names the hosts before start(), and start() sets the rotten
 * flesh smoking time to 1200 ticks, the number the JEI and Jade checks reckon with. fresh() resets
 * the held items, health, pitch and the two host settings that tests change.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrenex.orelanterns.Lanterns;
import com.dalrenex.unbreakablesmithing.compat.SmithingJeiPlugin;
import com.dalrenex.unbreakablesmithing.compat.SmokerJadePlugin;
import com.dalrenex.unbreakablesmithing.client.FirstPersonCompat;
import com.dalrenex.unbreakablesmithing.compat.SmokerJeiPlugin;
import com.zigythebird.playeranimcore.api.firstPerson.FirstPersonMode;

import dev.tr7zw.firstperson.LogicHandler;
import dev.tr7zw.firstperson.api.FirstPersonAPI;

import java.util.List;
import java.util.function.Predicate;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.library.JeiRuntime;
import net.bettercombat.client.BetterCombatClientMod;
import net.bettercombat.client.compat.FirstPersonAnimationCompatibility;
import net.bettercombat.config.TriStateAuto;
import net.fabricmc.loader.impl.launch.ClientLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.JadeIds;
import snownee.jade.api.view.ViewGroup;
import snownee.jade.impl.WailaRegistrar;

/** The other mods' hosts calling the mod: JEI's and Jade's plugins, Better Combat and First Person Model. */
class CompatTest {
    static {
        // Set in the class initializer, so the list of host mods is in place before start() calls
        // TestGame.start.
        System.setProperty("smithing.mods", "jei,jade,bettercombat,firstperson");
    }

    private static ServerPlayer smith;
    private static Minecraft mc;

    @BeforeAll
    static void start() {
        // 1200 ticks of smoking time is the total used in the timer and progress checks below.
        TestGame.start("{\"rotten_flesh_smoking_time\": 1200}");
        smith = TestGame.player;
        mc = Minecraft.getInstance();
    }

    @BeforeEach
    void fresh() {
        // Health goes back to 20 because the bandage test lowers it. Pitch is reset because lookAt
        // changes it. The First Person Model and Better Combat settings are restored because tests
        // switch them.
        smith.stopUsingItem();
        smith.getInventory().clearContent();
        smith.setHealth(20);
        smith.setXRot(0);
        FirstPersonAPI.setEnabled(true);
        BetterCombatClientMod.config.firstPersonAnimations = TriStateAuto.AUTO;
        TestGame.tick(1);
    }

    @Test
    void jeiShowsTheModsCategoriesAndComputedRecipes() {
        JeiRuntime jei = ClientLauncher.jei;
        assertTrue(jei.categories.keySet().containsAll(List.of(SmithingJeiPlugin.PRIMITIVE_SMITHING.getUid(), SmithingJeiPlugin.EQUIPMENT_GRINDING.getUid(), SmokerJeiPlugin.TYPE.getUid())));
        List<Object> smithing = jei.recipes.get(RecipeTypes.SMITHING.getUid()), primitive = jei.recipes.get(SmithingJeiPlugin.PRIMITIVE_SMITHING.getUid());
        List<Object> grinding = jei.recipes.get(SmithingJeiPlugin.EQUIPMENT_GRINDING.getUid());
        // Each upgrade preview appears exactly once, either in vanilla smithing or in the
        // primitive category, so the two counts add up to the preview count.
        assertEquals(ProgressiveSmithingRecipe.previews().size(), count(smithing, "jei/upgrade/") + count(primitive, "jei/upgrade/"));
        assertTrue(count(primitive, "jei/upgrade/") > 0);

        // The primitive table's category lays out template, base, addition and output.
        var preview = ProgressiveSmithingRecipe.previews().stream().filter(p -> ProgressiveSmithingRecipe.usesPrimitiveTable(p.template())).findFirst().orElseThrow();
        JeiRuntime.Layout layout = jei.layout(SmithingJeiPlugin.PRIMITIVE_SMITHING, recipe(primitive, "jei/upgrade/" + BuiltInRegistries.ITEM.getKey(preview.result()).getPath()));
        // Slot 0 holds the template, so slots 1 to 3 are base, material and result.
        assertEquals(List.of(preview.base(), preview.material(), preview.result()), layout.slots.subList(1, 4).stream().map(s -> s.stacks.getFirst().getItem()).toList());

        // Unbreakable, whetstone repair and salvage previews for an iron sword.
        JeiRuntime.Layout unbreakable = jei.layout(RecipeTypes.SMITHING, recipe(smithing, "jei/unbreakable/minecraft/iron_sword"));
        assertTrue(unbreakable.slots.get(3).stacks.getFirst().has(DataComponents.UNBREAKABLE));
        JeiRuntime.Layout repair = jei.layout(SmithingJeiPlugin.EQUIPMENT_GRINDING, recipe(grinding, "jei/repair/minecraft/iron_sword/whetstone"));
        // An iron sword has 250 max damage, so the repair input is shown at its last point, 249,
        // and the whetstone output must show less damage.
        assertEquals(249, repair.slots.getFirst().stacks.getFirst().getDamageValue());
        assertTrue(repair.slots.get(2).stacks.getFirst().getDamageValue() < 249);
        Item salvaged = EquipmentSalvage.salvageable().getFirst();
        // The salvage recipe path is the item id with ':' turned into '/'. The shown output must
        // match what recover gives for a fresh stack.
        JeiRuntime.Layout salvage = jei.layout(SmithingJeiPlugin.EQUIPMENT_GRINDING, recipe(grinding, "jei/salvage/" + BuiltInRegistries.ITEM.getKey(salvaged).toString().replace(':', '/')));
        assertTrue(ItemStack.matches(EquipmentSalvage.recover(new ItemStack(salvaged)), salvage.slots.get(2).stacks.getFirst()));

        SmokerJeiPlugin.SmokingRecipe smoking = (SmokerJeiPlugin.SmokingRecipe) jei.recipes.get(SmokerJeiPlugin.TYPE.getUid()).getFirst();
        assertTrue(smoking.input().is(Items.ROTTEN_FLESH) && smoking.output().is(SmokerRack.LEATHER_SCRAP));
        // The first widget of the smoking layout shows the configured 1200 ticks.
        assertEquals(1200, jei.layout(SmokerJeiPlugin.TYPE, smoking).widgets.getFirst().value);
        assertTrue(jei.catalysts.get(SmokerJeiPlugin.TYPE.getUid()).getFirst().is(SmokerRack.ITEM));
    }

    @Test
    void jadeShowsTheRackContentsTimersAndTheCampfireBelow() {
        WailaRegistrar jade = ClientLauncher.jade;
        BlockPos rack = new BlockPos(0, 1, 2);
        TestGame.level().setBlockAndUpdate(rack, Blocks.CAMPFIRE.defaultBlockState());
        smith.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(SmokerRack.ITEM));
        // Using the rack item on the campfire at mid-height places the rack. The flesh is then put
        // in at 0.9, on the shelf, and 100 ticks of smoking pass.
        use(rack, 0.5);
        smith.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ROTTEN_FLESH));
        use(rack, 0.9);
        TestGame.tick(100);

        // Looking down at the rack's shelf: the flesh with its time left of "Rotten flesh smoking time" and a slot progress bar.
        BlockAccessor shelf = lookAt(20);
        int smoked = ((SmokerRackEntity) TestGame.level().getBlockEntity(rack)).progress(0);
        assertTrue(smoked >= 100);
        var items = jade.itemStorage(shelf).getFirst().views;
        assertTrue(items.getFirst().item().is(Items.ROTTEN_FLESH));
        // The time left is shown in whole seconds at 20 ticks each. For example, 100 ticks smoked
        // gives (1200 − 100) / 20 = 55, shown as "55s".
        assertEquals((1200 - smoked) / 20 + "s", items.getFirst().text().getString());
        var progress = jade.progress(shelf).getFirst();
        // Slot index 0 is shown as slot 1, and the bar fills by ticks smoked out of 1200.
        assertEquals(Component.translatable("jade.smithing_progression.smoker_slot", 1), progress.title);
        assertEquals(smoked / 1200f, progress.views.getFirst().data().progress(), 1e-6);
        assertEquals("Smoker Rack", jade.tooltip(shelf).lines.getFirst().text().getString());

        // Looking at the base: named and shown as the campfire.
        BlockAccessor base = lookAt(31);
        // A steeper 31-degree look hits below y 1.5, in the rack's lower part, which Jade names
        // and draws as the campfire.
        assertTrue(base.getHitResult().getLocation().y < 1.5);
        WailaRegistrar.Line name = jade.tooltip(base).lines.getFirst();
        assertEquals(JadeIds.CORE_OBJECT_NAME, name.tag());
        assertEquals("block.minecraft.campfire", name.text().getString());
        assertTrue(jade.icon(base).toString().contains("campfire"), jade.icon(base).toString());
        SPConfig.applyServer(SPConfig.editable("server"));
    }

    @Test
    void betterCombatLeavesALockedSwordIdleAndFallsBackInFirstPerson() {
        hold(Items.IRON_SWORD);
        // With an iron sword held, the client player gets no upswing while the server player does;
        // flint lets the client player swing.
        assertFalse(BetterCombatClientMod.startUpswing(mc.player));
        assertTrue(BetterCombatClientMod.startUpswing(smith));
        hold(Items.FLINT);
        assertTrue(BetterCombatClientMod.startUpswing(mc.player));

        // AUTO resolves to NONE with First Person Model loaded; with its model switched off the mixin falls back.
        assertEquals(FirstPersonMode.NONE, FirstPersonAnimationCompatibility.firstPersonMode());
        FirstPersonAPI.setEnabled(false);
        // With the model switched off, AUTO falls back to the third-person model, and YES asks for
        // it outright. Holding fire sticks still forces NONE.
        assertEquals(FirstPersonMode.THIRD_PERSON_MODEL, FirstPersonAnimationCompatibility.firstPersonMode());
        FirstPersonAPI.setEnabled(true);
        BetterCombatClientMod.config.firstPersonAnimations = TriStateAuto.YES;
        assertEquals(FirstPersonMode.THIRD_PERSON_MODEL, FirstPersonAnimationCompatibility.firstPersonMode());
        hold(TemplateItems.FIRE_STICKS);
        assertEquals(FirstPersonMode.NONE, FirstPersonAnimationCompatibility.firstPersonMode());
    }

    @Test
    void firstPersonModelUsesVanillaHandsForTheModsActionsAndKeepsShieldsInView() {
        LogicHandler fp = LogicHandler.INSTANCE;
        // A single handler is registered with First Person Model.
        assertEquals(1, FirstPersonAPI.getPlayerHandlers().size());
        assertTrue(fp.shouldApplyThirdPerson());
        hold(TemplateItems.FIRE_STICKS);
        // Fire sticks switch to vanilla hands, turn off dynamic hands and hide the model's arms
        // and items.
        assertTrue(fp.showVanillaHands());
        assertFalse(fp.dynamicHandsEnabled());
        assertTrue(fp.hideArmsAndItems(mc.player, mc.player.getMainHandItem(), ItemStack.EMPTY));

        // A bandage in use on the client.
        smith.setHealth(10);
        hold(TemplateItems.HONEY_BANDAGE);
        assertFalse(fp.showVanillaHands());
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        assertTrue(fp.showVanillaHands());
        mc.gameMode.releaseUsingItem(mc.player);

        // The spear keeps the mod's own view; a shield in either hand keeps the model's hands.
        hold(FlintTools.TOOLS.get("spear"));
        // Set by hand to see that the spear keeps vanilla hands. Adding a shield to the off hand
        // turns them off again and keeps the arms shown. The field is cleared at the end because
        // the shared LogicHandler instance is not reset by fresh().
        fp.vanillaHands = true;
        assertTrue(fp.showVanillaHands());
        smith.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));
        TestGame.tick(1);
        assertFalse(fp.showVanillaHands());
        assertFalse(fp.dynamicHandsEnabled());
        assertFalse(fp.hideArmsAndItems(mc.player, mc.player.getMainHandItem(), mc.player.getOffhandItem()));
        fp.vanillaHands = false;
    }

    @Test
    void vanillaHandsRules() {
        hold(TemplateItems.FIRE_STICKS);
        smith.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.FLINT));
        TestGame.tick(1);
        // With flint in the off hand, fire sticks no longer call for vanilla hands, and a null
        // player never does.
        assertFalse(FirstPersonCompat.needsVanillaHands(mc.player));
        assertFalse(FirstPersonCompat.needsVanillaHands(null));

        // Dragging a body, and an empty syringe drawn while sneaking.
        hold(Items.FLINT);
        ((BodyDragAccess) mc.player).smithing$setDraggingBody(true);
        assertTrue(FirstPersonCompat.needsVanillaHands(mc.player));
        ((BodyDragAccess) mc.player).smithing$setDraggingBody(false);
        assertFalse(FirstPersonCompat.needsVanillaHands(mc.player));
        // Set and used on the client player directly, so no tick is needed before the check.
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TemplateItems.SYRINGE));
        mc.player.startUsingItem(InteractionHand.MAIN_HAND);
        assertTrue(FirstPersonCompat.needsVanillaHands(mc.player));
        mc.player.stopUsingItem();
        hold(FlintTools.TOOLS.get("spear"));
        assertTrue(FirstPersonCompat.nativeSpearView(mc.player));
        assertFalse(FirstPersonCompat.holdsShield(mc.player));

        // Registered once; the handler never vetoes the model and compares by identity.
        FirstPersonCompat.register();
        assertEquals(1, FirstPersonAPI.getPlayerHandlers().size());
        Object handler = FirstPersonAPI.getPlayerHandlers().getFirst();
        assertEquals("SmithingProgressionAnimatedHands", handler.toString());
        assertTrue(handler.equals(handler) && !handler.equals(new Object()));
    }

    @Test
    void jadeTimersAgeWhileHeatedAndPauseOtherwise() {
        BlockPos pos = new BlockPos(2, 1, 2);
        TestGame.level().setBlockAndUpdate(pos, Blocks.CAMPFIRE.defaultBlockState());
        smith.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(SmokerRack.ITEM));
        use(pos, 0.5);
        // Before any flesh goes in, the empty rack shows neither storage nor progress.
        BlockAccessor empty = at(pos, 0.9);
        assertEquals(List.of(), ClientLauncher.jade.itemStorage(empty));
        assertEquals(List.of(), ClientLauncher.jade.progress(empty));
        // An accessor with no hit result is never taken as looking at the campfire half.
        assertFalse(SmokerJadePlugin.campfireHalf(new Accessor<BlockHitResult>() {
            @Override public Level getLevel() { return TestGame.level(); }
            @Override public Player getPlayer() { return smith; }
            @Override public BlockHitResult getHitResult() { return null; }
            @Override public Object getTarget() { return empty.getTarget(); }
        }));
        smith.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ROTTEN_FLESH));
        use(pos, 0.9);
        TestGame.tick(10);

        // Sampled now, the timer ages by the ticks since the sample while the fire burns.
        var groups = SmokerJadePlugin.Contents.INSTANCE.getGroups(empty);
        // getGroups samples the timer once. currentTimers works out the aged value from that
        // sample without changing it, so after 40 lit ticks it gives left − 40 while the sample
        // still reads left.
        int left = timer(groups);
        TestGame.tick(40);
        assertEquals(left - 40, timer(SmokerJadePlugin.Contents.INSTANCE.currentTimers(empty, groups)));
        assertEquals(left, timer(groups));

        // Without fire the timer and the bar hold, and the slot is shown as paused.
        TestGame.level().setBlockAndUpdate(pos, TestGame.level().getBlockState(pos).setValue(CampfireBlock.LIT, false));
        assertEquals(left, timer(SmokerJadePlugin.Contents.INSTANCE.currentTimers(empty, groups)));
        var paused = ClientLauncher.jade.progress(empty).getFirst();
        assertEquals(Component.translatable("jade.smithing_progression.smoker_slot_paused", 1), paused.title);
        assertEquals(0, paused.views.getFirst().data().speed());
    }

    @Test
    void jeiPluginRules() {
        assertTrue(SmithingJeiPlugin.template("echo").is(EchoItems.ECHO_TEMPLATE));
        // The tier at index 1 maps to the first lantern template.
        assertTrue(SmithingJeiPlugin.template(Lanterns.TIERS.get(1).name() + "_lantern").is(Lanterns.TEMPLATES.getFirst()));
        List<ItemStack> extra = ClientLauncher.jei.extraIngredients;
        // Each item appears at most once among JEI's extra ingredients.
        assertEquals(extra.size(), extra.stream().map(ItemStack::getItem).distinct().count());
        ItemStack note = new ItemStack(Items.PAPER);
        CustomData.update(DataComponents.CUSTOM_DATA, note, tag -> tag.putInt("n", 1));
        // A paper stack with custom data gets a different JEI id from plain paper.
        assertFalse(ClientLauncher.jei.uid(note).equals(ClientLauncher.jei.uid(new ItemStack(Items.PAPER))));
    }

    private static int timer(List<ViewGroup<ItemStack>> groups) {
        // Reads the "jade:cooking" tick count of the first shown stack, or −1 when it is missing.
        return groups.getFirst().views.getFirst().getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getIntOr("jade:cooking", -1);
    }

    private static BlockAccessor at(BlockPos pos, double height) {
        // Hits the block's centre in x and z at the given height above its base, on the top face,
        // so one position can aim at different parts of a block.
        return new BlockAccessor(TestGame.level(), smith, new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + height, pos.getZ() + 0.5), Direction.UP, pos, false));
    }

    private static long count(List<Object> recipes, String prefix) {
        return recipes.stream().filter(r -> ((RecipeHolder<?>) r).id().identifier().getPath().startsWith(prefix)).count();
    }

    @SuppressWarnings("unchecked")
    private static RecipeHolder<SmithingRecipe> recipe(List<Object> recipes, String path) {
        Predicate<Object> named = r -> ((RecipeHolder<?>) r).id().identifier().getPath().equals(path);
        // Fails with the missing recipe path instead of an empty-optional error.
        return (RecipeHolder<SmithingRecipe>) recipes.stream().filter(named).findFirst().orElseThrow(() -> new AssertionError("no JEI recipe " + path));
    }

    private static void hold(Item item) {
        smith.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        smith.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        // The off hand is cleared and one tick passes so the client player sees the same held
        // items.
        TestGame.tick(1);
    }

    private static void use(BlockPos pos, double height) {
        smith.gameMode.useItemOn(smith, TestGame.level(), smith.getMainHandItem(), InteractionHand.MAIN_HAND, at(pos, height).getHitResult());
    }

    /** The player looks south, {@code pitch} degrees down; Jade reads what the client picked. */
    private static BlockAccessor lookAt(float pitch) {
        smith.setYRot(0);
        smith.setXRot(pitch);
        // Two ticks let the client update its crosshair pick. assertInstanceOf fails if the pick
        // hit something other than a block.
        TestGame.tick(2);
        return new BlockAccessor(mc.level, mc.player, assertInstanceOf(BlockHitResult.class, mc.hitResult));
    }
}

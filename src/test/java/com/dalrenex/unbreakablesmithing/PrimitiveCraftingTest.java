/*
 * Drives the mod's primitive crafting through the same server and client calls the game uses:
 * knapping flint into tool heads, fire sticks on campfires, TNT and dropped logs, plant fiber
 * drops, the clay kiln and the furnace lock it feeds, the smoker rack, the sieve and the
 * area-mining hammers. The static player, level and settings are shared by every test and helper.
 * reset fills them before each test and puts the world back to a known state. Helpers change a
 * setting by writing into settings and applying it, set what each hand holds, click a block from
 * above, and count dropped or held items. Many counts are cumulative within a test, because drops
 * stay in the world until the next reset.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Primitive crafting and stations, each started the way the game starts it. */
class PrimitiveCraftingTest {
    /**
     * Filled by reset before each test and read by every helper, so a helper used outside a test
     * sees the previous test's objects.
     */
    static ServerPlayer player;
    static ServerLevel level;
    /**
     * The server config as a mutable map of JSON values. set changes it and applies it without
     * saving.
     */
    static Map<String, JsonElement> settings;

    @BeforeEach
    void reset() {
        TestGame.start();
        player = TestGame.player;
        level = TestGame.level();
        // The map is read again and applied here each time, which replaces any value an earlier
        // test changed with set.
        settings = SPConfig.editable("server");
        SPConfig.applyServer(settings);
        // Clears the kiln stat, so the kiln and furnace tests count taken items from zero.
        player.resetStat(Stats.CUSTOM.get(KilnProgression.SMELTED));
        player.getInventory().clearContent();
        player.setShiftKeyDown(false);
        player.closeContainer();
        // The player stands on the floor at (0.5, 1, 0.5) with yaw and pitch zero, facing +z.
        // Tests place blocks relative to this spot and this facing.
        player.teleportTo(0.5, 1, 0.5);
        player.setXRot(0);
        player.setYRot(0);
        // Removes every entity but the player, so dropped starts at zero.
        for (Entity entity : level.getAllEntities()) if (entity != player) entity.discard();
        // Clears a 17 x 17 x 4 box above the floor and then lays stone at y 0, so blocks placed by
        // an earlier test are gone.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-8, 1, -8), new BlockPos(8, 4, 8))) level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-8, 0, -8), new BlockPos(8, 0, 8))) level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        TestGame.tick(1);
    }

    static void set(String key, Object value) {
        // Gson turns the value into JSON: a double or boolean becomes a primitive and a Map
        // becomes an object, e.g. the sieve's min and max map.
        settings.put(key, new Gson().toJsonTree(value));
        SPConfig.applyServer(settings);
    }

    /**
     * A null off-hand gives an empty hand; passing Items.AIR with count 0 empties the main hand
     * too.
     */
    static void hold(Item main, int count, Item off) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(main, count));
        player.setItemInHand(InteractionHand.OFF_HAND, off == null ? ItemStack.EMPTY : new ItemStack(off));
    }

    static InteractionResult use(BlockPos pos, double height) {
        // Aims at the horizontal centre of the block, height above its bottom, on the UP face.
        // Height 1 is the top surface; 0.5, 0.8 and 0.9 aim at points within the block's height.
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + height, pos.getZ() + 0.5), Direction.UP, pos, false);
        return player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }

    static int dropped(Item item) {
        int count = 0;
        // Sums stack sizes, not entities, so one entity holding two flint counts as 2.
        for (Entity entity : level.getAllEntities()) if (entity instanceof ItemEntity drop && drop.getItem().is(item)) count += drop.getItem().getCount();
        return count;
    }

    static int held(Item item) {
        int count = 0;
        // Counts across every slot of the inventory, not only the hotbar.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) if (player.getInventory().getItem(slot).is(item)) count += player.getInventory().getItem(slot).getCount();
        return count;
    }

    static void click(Component message) {
        // Searches the current client screen for a widget whose message equals the component. It
        // clicks one pixel inside the widget's corner with button 0, and throws if nothing
        // matches, so a missing button fails the test.
        for (var child : Minecraft.getInstance().gui.screen().children())
            if (child instanceof AbstractWidget widget && widget.getMessage().equals(message)) {
                Minecraft.getInstance().gui.screen().mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
                return;
            }
        throw new AssertionError("no widget " + message);
    }

    static void chip(int column, int row) {
        // column and row are zero-based here while the label's arguments start at 1, so chip(1, 1)
        // clicks the button labelled 2, 2.
        click(Component.translatable("gui.smithing_progression.chip", column + 1, row + 1));
    }

    @Test
    void knappingShapesAFlintHeadFromTwoFlint() {
        BlockPos stone = new BlockPos(1, 0, 0);
        hold(Items.FLINT, 3, Items.FLINT);
        use(stone, 1);
        assertSame(player.inventoryMenu, player.containerMenu, "not sneaking: no knapping");
        player.setShiftKeyDown(true);
        hold(Items.FLINT, 3, null);
        use(stone, 1);
        assertSame(player.inventoryMenu, player.containerMenu, "one hand empty: no knapping");

        // From the keys: sneaking, looking at the stone, the use key; the screen has the menu's title.
        hold(Items.FLINT, 3, Items.FLINT);
        // The shift key is pressed on the client options, so sneaking arrives through the client's
        // input; it is released right after the use.
        Minecraft.getInstance().options.keyShift.setDown(true);
        TestGame.lookAt(player, new Vec3(1.5, 1, 0.5));
        TestGame.holdUse(1);
        Minecraft.getInstance().options.keyShift.setDown(false);
        KnappingScreen screen = assertInstanceOf(KnappingScreen.class, Minecraft.getInstance().gui.screen());
        assertEquals("Knapping", screen.getTitle().getString());
        click(Component.translatable("item.smithing_progression.flint_shovel_head"));
        chip(1, 1);
        // The main hand started with 3 flint.
        assertEquals(2, player.getMainHandItem().getCount(), "the first cut spends a flint");
        // After a new flint the grid is clear again. The main hand then goes from 2 to 1, because
        // the first cut of the new run spends another flint and the earlier one is not given back.
        click(Component.translatable("gui.smithing_progression.new_flint"));
        assertFalse(screen.getMenu().chipped(1, 1));
        // The shovel keeps the middle row and the top centre: ".#.", "###", "...".
        for (int[] cell : new int[][] {{0, 0}, {2, 0}, {0, 2}, {1, 2}, {2, 2}}) chip(cell[0], cell[1]);
        assertEquals(1, player.getMainHandItem().getCount());
        assertTrue(player.getOffhandItem().isEmpty(), "the finished head spends the off-hand flint");
        assertTrue(screen.getMenu().getSlot(0).getItem().is(FlintTools.HEADS.get("shovel")));
        // Closing the screen and ticking returns the player to the inventory menu, and the
        // finished head from slot 0 lands in the inventory.
        screen.onClose();
        TestGame.tick(1);
        assertSame(player.inventoryMenu, player.containerMenu);
        assertEquals(1, held(FlintTools.HEADS.get("shovel")));
    }

    /** A seed whose first roll of the player's random lands on the wanted side of a chance. */
    static long seed(boolean below, float chance) {
        // Tries seeds from 0 upward until a fresh RandomSource's first nextFloat is below chance
        // (below true) or at or above it (below false). For example, seed(false, 0.6F) returns the
        // first seed whose first float is at least 0.6. The tests give the result to the player's
        // random with setSeed just before the deciding tick.
        for (long seed = 0; ; seed++) if (RandomSource.create(seed).nextFloat() < chance == below) return seed;
    }

    /** Starts drilling, holds it for the full 40 ticks and seeds the last one; the result of the finish. */
    static ItemStack drill(long seed) {
        ItemStack sticks = new ItemStack(TemplateItems.FIRE_STICKS);
        player.setItemInHand(InteractionHand.MAIN_HAND, sticks);
        // Uses the item through the game mode, so drilling starts as from a right click. The same
        // stack is returned, so the caller can read the wear left on it.
        player.gameMode.useItem(player, level, sticks, InteractionHand.MAIN_HAND);
        TestGame.tick(39);
        player.getRandom().setSeed(seed);
        TestGame.tick(1);
        return sticks;
    }

    @Test
    void fireSticksLightAnUnlitCampfireAtTheirChance() {
        BlockPos fire = new BlockPos(0, 1, 2);
        level.setBlockAndUpdate(fire, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false));
        // Facing +z, a pitch of 35 tilts the look down onto the campfire two blocks ahead.
        player.setXRot(35);
        hold(TemplateItems.FIRE_STICKS, 1, Items.FLINT);
        // With flint in the off-hand, drilling doesn't start.
        assertEquals(InteractionResult.PASS, player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND));
        assertFalse(player.isUsingItem());
        assertEquals(Component.translatable("message.smithing_progression.drill_two_hands"), player.connection.overlayMessages.getLast());
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);

        // A first roll of 0.6 or more misses the 0.6 chance this test relies on.
        ItemStack sticks = drill(seed(false, 0.6F));
        assertFalse(level.getBlockState(fire).getValue(CampfireBlock.LIT), "a failed roll leaves it unlit");
        assertEquals(1, sticks.getDamageValue(), "and still wears the sticks");
        // Drilling is run by hand this time, so a client frame can be rendered 10 ticks in, during
        // the pose. 10 + 29 + 1 makes the finishing 40th tick.
        player.gameMode.useItem(player, level, sticks, InteractionHand.MAIN_HAND);
        TestGame.tick(10);
        // Renders one client frame and collects the item nodes drawn in the world, to find the
        // spindle's model among them.
        var nodes = Minecraft.getInstance().gameRenderer.render(DeltaTracker.ONE).world().nodes("item");
        assertTrue(nodes.stream().anyMatch(n -> ClayKiln.id("fire_sticks_spindle").equals(((ItemStack) n.subject()).get(DataComponents.ITEM_MODEL))), "the bow-drill pose draws the spindle");
        TestGame.tick(29);
        player.getRandom().setSeed(seed(true, 0.6F));
        TestGame.tick(1);
        assertTrue(level.getBlockState(fire).getValue(CampfireBlock.LIT));
        assertEquals(2, sticks.getDamageValue());
    }

    @Test
    void fiberDropsFromBrokenHarvestedAndDecayedPlants() {
        set("fiber_drop_chance", 1.0);
        BlockPos grass = new BlockPos(3, 1, 3);
        level.setBlockAndUpdate(grass, Blocks.SHORT_GRASS.defaultBlockState());
        player.gameMode.destroyBlock(grass);
        assertEquals(1, dropped(TemplateItems.FIBER), "by hand");
        level.setBlockAndUpdate(grass, Blocks.SHORT_GRASS.defaultBlockState());
        hold(Items.SHEARS, 1, null);
        player.gameMode.destroyBlock(grass);
        assertEquals(1, dropped(TemplateItems.FIBER), "not with shears");

        BlockPos bush = new BlockPos(4, 1, 3);
        level.setBlockAndUpdate(bush, Blocks.SWEET_BERRY_BUSH.defaultBlockState().setValue(SweetBerryBushBlock.AGE, 3));
        hold(Items.AIR, 0, null);
        use(bush, 0.5);
        assertTrue(dropped(Items.SWEET_BERRIES) > 0);
        assertEquals(2, dropped(TemplateItems.FIBER), "harvested with a right click");

        BlockPos leaves = new BlockPos(5, 1, 3);
        level.setBlockAndUpdate(leaves, Blocks.OAK_LEAVES.defaultBlockState());
        // A random tick speed of 200 makes the unconnected leaves decay within the 400-tick limit.
        // It goes back to 3 right after.
        level.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 200, level.getServer());
        for (int i = 0; i < 400 && !level.getBlockState(leaves).isAir(); i++) TestGame.tick(1);
        level.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 3, level.getServer());
        assertTrue(level.getBlockState(leaves).isAir(), "the leaves decayed");
        assertEquals(3, dropped(TemplateItems.FIBER), "from decay");

        set("plant_fiber_drops", false);
        level.setBlockAndUpdate(grass, Blocks.SHORT_GRASS.defaultBlockState());
        player.gameMode.destroyBlock(grass);
        assertEquals(3, dropped(TemplateItems.FIBER), "off with Plant fiber drops false");
    }

    static void smelting(Item input, Item result) {
        // Puts a smelting recipe straight into the recipe registry under "test_" plus the item's
        // path, with 200 cooking ticks, the base that the kiln's time multiplier scales.
        Registry.register(BuiltInRegistries.dataRegistry(Registries.RECIPE), ResourceKey.create(Registries.RECIPE, ClayKiln.id("test_" + BuiltInRegistries.ITEM.getKey(input).getPath())),
                new SmeltingRecipe("", Ingredient.of(input), new ItemStack(result), 0.1F, 200));
    }

    /** The player opens the kiln and shift-clicks a slot of its menu (the held stack is slot 29). */
    static void shiftClick(BlockPos kiln, int slot) {
        // The tick lets the opened menu reach the client. The client then sends the quick move for
        // its container id, as a real shift-click would.
        use(kiln, 0.5);
        TestGame.tick(1);
        Minecraft.getInstance().gameMode.handleInventoryMouseClick(player.containerMenu.containerId, slot, 0, ClickType.QUICK_MOVE, TestGame.client);
        player.closeContainer();
    }

    /** A kiln over a lit campfire, loaded by the player. */
    static KilnEntity kiln(BlockPos pos, Item input, int count) {
        // The default campfire state is lit, so the kiln sits over a live fire.
        level.setBlockAndUpdate(pos.below(), Blocks.CAMPFIRE.defaultBlockState());
        level.setBlockAndUpdate(pos, ClayKiln.BLOCK.defaultBlockState());
        hold(input, count, null);
        shiftClick(pos, 29);
        return (KilnEntity) level.getBlockEntity(pos);
    }

    @Test
    void clayKilnFiresOverACampfireInTheMultipliedTime() {
        smelting(Items.RAW_IRON, Items.IRON_INGOT);
        set("kiln_cooking_time_multiplier", 0.1);
        BlockPos pos = new BlockPos(2, 2, 0);
        KilnEntity kiln = kiln(pos, Items.RAW_IRON, 3);
        // The campfire is put out right after loading, to show nothing fires without heat.
        level.setBlockAndUpdate(pos.below(), Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false));
        TestGame.tick(40);
        assertTrue(kiln.getItem(1).isEmpty(), "nothing fires without a lit campfire");
        level.setBlockAndUpdate(pos.below(), Blocks.CAMPFIRE.defaultBlockState());
        // 200 ticks x 0.1 = 20 ticks per item, so the first ingot appears on the 20th lit tick,
        // not the 19th.
        TestGame.tick(19);
        assertTrue(kiln.getItem(1).isEmpty());
        TestGame.tick(1);
        assertTrue(kiln.getItem(1).is(Items.IRON_INGOT), "200 ticks times 0.1");
        // Twenty more ticks finish the second ingot. Shift-clicking takes both while the third is
        // still cooking, and the stat counts the 2 taken.
        TestGame.tick(20);
        shiftClick(pos, 1);
        assertEquals(2, held(Items.IRON_INGOT));
        assertEquals(2, player.getStats().getValue(Stats.CUSTOM.get(KilnProgression.SMELTED)));

        TestGame.tick(20);
        // Replacing the campfire with a hopper leaves the kiln's slot 1 for the hopper to pull
        // from.
        level.setBlockAndUpdate(pos.below(), Blocks.HOPPER.defaultBlockState());
        TestGame.tick(10);
        assertTrue(kiln.getItem(1).isEmpty());
        assertTrue(((Container) level.getBlockEntity(pos.below())).getItem(0).is(Items.IRON_INGOT), "a hopper below takes the output");
    }

    @Test
    void anUnfiredTemplateFiresInTheKilnIntoItsTemplate() {
        set("kiln_cooking_time_multiplier", 0.1);
        BlockPos pos = new BlockPos(2, 2, 0);
        kiln(pos, TemplateItems.UNFIRED.get("copper_pickaxe"), 1);
        TestGame.tick(20);
        shiftClick(pos, 1);
        assertEquals(1, held(TemplateItems.TIERS.get("copper_pickaxe")));
        assertEquals(1, player.getStats().getValue(Stats.CUSTOM.get(KilnProgression.SMELTED)), "counts toward furnace_unlock");

        // Every unfired template smelts into the template under its key.
        for (var unfired : TemplateItems.UNFIRED.entrySet()) {
            var recipe = TestGame.server.getRecipeManager().getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(new ItemStack(unfired.getValue())), level).orElseThrow();
            // The "unbreaking" key fires into the unbreaking template; every other key fires into
            // the tier template of the same key. orElseThrow fails if any unfired item has no
            // smelting recipe.
            Item fired = unfired.getKey().equals("unbreaking") ? TemplateItems.UNBREAKING_TEMPLATE : TemplateItems.TIERS.get(unfired.getKey());
            assertTrue(recipe.value().assemble(new SingleRecipeInput(new ItemStack(unfired.getValue()))).is(fired), unfired.getKey());
        }
    }

    @Test
    void furnacesOpenOnlyOnceEnoughKilnItemsWereTaken() {
        BlockPos furnace = new BlockPos(-2, 1, 0);
        level.setBlockAndUpdate(furnace, Blocks.FURNACE.defaultBlockState());
        hold(Items.AIR, 0, null);
        // The locked furnace consumes the click and shows the count taken so far, 0 here.
        assertEquals(InteractionResult.CONSUME, use(furnace, 0.5));
        assertEquals(Component.translatable("message.smithing_progression.furnace_locked", 0), player.connection.overlayMessages.getLast());

        smelting(Items.CHICKEN, Items.COAL);
        set("kiln_cooking_time_multiplier", 0.01);
        BlockPos pos = new BlockPos(2, 2, 0);
        kiln(pos, Items.CHICKEN, 24);
        TestGame.tick(60);
        shiftClick(pos, 1);
        assertEquals(InteractionResult.CONSUME, use(furnace, 0.5));
        // The overlay is read on the client, so a tick passes first for the message to arrive.
        // Taking 24 items falls one short of the 25 needed.
        TestGame.tick(1);
        assertEquals("Smelt 25 items in a clay kiln to unlock the furnace (24/25)", Minecraft.getInstance().gui.overlayMessage().getString());
        // One more item, taken after 5 ticks, brings the count to 25. The furnace then opens with
        // SUCCESS and sends no new message.
        kiln(pos, Items.CHICKEN, 1);
        TestGame.tick(5);
        shiftClick(pos, 1);
        int messages = player.connection.overlayMessages.size();
        assertEquals(InteractionResult.SUCCESS, use(furnace, 0.5), "25 kiln items unlock the furnace");
        assertEquals(messages, player.connection.overlayMessages.size());
    }

    @Test
    void smokerRackSmokesRottenFleshOverTheFire() {
        set("rotten_flesh_smoking_time", 30);
        BlockPos fire = new BlockPos(1, 1, 2);
        level.setBlockAndUpdate(fire, Blocks.CAMPFIRE.defaultBlockState());
        hold(SmokerRack.ITEM, 1, null);
        // Using the rack on the campfire turns it into the rack block, keeps it lit and spends the
        // held rack.
        use(fire, 0.5);
        assertTrue(level.getBlockState(fire).is(SmokerRack.BLOCK));
        assertTrue(level.getBlockState(fire).getValue(CampfireBlock.LIT), "the rack keeps the fire");
        assertTrue(player.getMainHandItem().isEmpty());
        hold(Items.ROTTEN_FLESH, 2, null);
        // This use loads one rotten flesh. The second use further down loads the remaining one,
        // which breaking the rack then drops.
        use(fire, 0.9);
        TestGame.tick(29);
        assertEquals(0, dropped(SmokerRack.LEATHER_SCRAP));
        TestGame.tick(1);
        assertEquals(1, dropped(SmokerRack.LEATHER_SCRAP), "smoked after the configured lit ticks");

        use(fire, 0.9);
        hold(Items.AIR, 0, null);
        player.gameMode.destroyBlock(fire);
        assertEquals(1, dropped(Items.ROTTEN_FLESH), "the rack's contents drop");
        assertTrue(level.getBlockState(fire).is(Blocks.CAMPFIRE), "the campfire is put back");
        assertTrue(level.getBlockState(fire).getValue(CampfireBlock.LIT));
    }

    @Test
    void sieveSiftsALoadAfterItsWorkClicks() {
        set("sifting_work_clicks", 3);
        set("sieve_output_count", Map.of("min", 2, "max", 2, "empty_chance", 0.0, "bonus_chance", 0.0));
        BlockPos sieve = new BlockPos(-1, 1, 2);
        level.setBlockAndUpdate(sieve, ModBlocks.SIEVE.defaultBlockState());
        hold(Items.GRAVEL, 2, null);
        // The first use only loads one gravel (2 to 1 in hand). The next two uses are work clicks
        // that don't finish, and the fourth completes the 3 clicks. MATERIAL 0 afterwards means
        // the sieve is empty again.
        use(sieve, 0.8);
        assertEquals(1, player.getMainHandItem().getCount());
        use(sieve, 0.8);
        use(sieve, 0.8);
        assertEquals(0, dropped(Items.FLINT));
        use(sieve, 0.8);
        assertEquals(2, dropped(Items.FLINT), "gravel gives flint, two as configured");
        assertEquals(0, level.getBlockState(sieve).getValue(SieveBlock.MATERIAL));
    }

    /** Breaks the floor block under the player with the hammer, looking straight down. */
    static int hammer(ItemStack hammer) {
        player.setItemInHand(InteractionHand.MAIN_HAND, hammer);
        player.setXRot(90);
        // At pitch 90 the player looks straight down, so the hit face is the top. The count then
        // covers the 3 x 3 floor layer around (0, 0, 0).
        player.gameMode.destroyBlock(new BlockPos(0, 0, 0));
        int broken = 0;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-1, 0, -1), new BlockPos(1, 0, 1))) if (level.getBlockState(pos).isAir()) broken++;
        return broken;
    }

    @Test
    void hammersMineTheLayerAroundTheBlockHit() {
        Item copper = Maintenance.HAMMERS.getFirst();
        level.setBlockAndUpdate(new BlockPos(1, 0, 1), Blocks.OBSIDIAN.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(-1, 0, 1), Blocks.COBBLESTONE.defaultBlockState());
        // Of the 9 floor blocks, only the obsidian stays; the cobblestone goes with the stone.
        assertEquals(8, hammer(new ItemStack(copper)), "all but the obsidian, harder than stone times 1.5");
        // Calling reset directly rebuilds the floor and player between the three cases, and
        // applies the settings map again.
        reset();
        ItemStack worn = new ItemStack(copper);
        worn.setDamageValue(worn.getMaxDamage() - 3);
        assertEquals(2, hammer(worn), "stops once the hammer is worn to broken");
        reset();
        set("hammer_area_mining", false);
        assertEquals(1, hammer(new ItemStack(copper)));
    }

    // Rules and error paths the jobs rest on.

    @Test
    void fireSticksPrimeTntAtTenPercentAndMakeACampfireOfADroppedLog() {
        BlockPos tnt = new BlockPos(0, 1, 2);
        level.setBlockAndUpdate(tnt, Blocks.TNT.defaultBlockState());
        player.setXRot(35);
        // With 0.1 as the chance, a roll at or above it leaves the TNT. A roll below it turns the
        // block into one primed TNT entity near its spot.
        drill(seed(false, 0.1F));
        assertTrue(level.getBlockState(tnt).is(Blocks.TNT));
        drill(seed(true, 0.1F));
        assertTrue(level.getBlockState(tnt).isAir());
        assertTrue(level.getEntities(null, new AABB(tnt).inflate(1), e -> e instanceof PrimedTnt).size() == 1);

        reset();
        // Two oak logs are dropped at x 2.5. Ten ticks let them settle on the floor before
        // drilling.
        ItemEntity logs = new ItemEntity(level, 2.5, 1.2, 0.5, new ItemStack(Items.OAK_LOG, 2), 0, 0, 0);
        level.addFreshEntity(logs);
        TestGame.tick(10);
        // A yaw of -90 faces +x, and a pitch of 37 looks down onto the logs in block (2, 1, 0).
        player.setYRot(-90);
        player.setXRot(37);
        drill(seed(true, 0.6F));
        BlockPos fire = new BlockPos(2, 1, 0);
        assertTrue(level.getBlockState(fire).is(Blocks.CAMPFIRE) && level.getBlockState(fire).getValue(CampfireBlock.LIT));
        assertEquals(1, logs.getItem().getCount(), "one log burns, the rest moves aside");
        assertFalse(logs.blockPosition().equals(fire));
    }

    @Test
    void knappingRefusesLateTargetChangesAndResetsThatWouldLoseAHead() {
        hold(Items.FLINT, 2, Items.FLINT);
        player.setShiftKeyDown(true);
        use(new BlockPos(1, 0, 0), 1);
        KnappingMenu menu = (KnappingMenu) player.containerMenu;
        // Button 103 is accepted before any chip, and the finished head is a hoe. Chipping cells 5
        // and 2 to 8 leaves 0 and 1, which completes it. After that, 0, 100 and 106 are all
        // refused.
        assertTrue(menu.clickMenuButton(player, 103));
        assertTrue(menu.clickMenuButton(player, 5));
        assertFalse(menu.clickMenuButton(player, 5), "a chipped cell");
        assertFalse(menu.clickMenuButton(player, 100), "the target is fixed once chipping began");
        for (int cell : new int[] {2, 3, 4, 6, 7, 8}) menu.clickMenuButton(player, cell);
        assertFalse(menu.clickMenuButton(player, 0), "finished");
        assertTrue(menu.getSlot(0).getItem().is(FlintTools.HEADS.get("hoe")));
        assertFalse(menu.clickMenuButton(player, 106), "no new flint while the head waits");
        assertTrue(menu.getSlot(0).getItem().is(FlintTools.HEADS.get("hoe")));
    }

    @Test
    void fiberSkipsSilkTouchAndComesFromBulkBreaksOfLeaves() {
        set("fiber_drop_chance", 1.0);
        BlockPos grass = new BlockPos(3, 1, 3), leaves = new BlockPos(4, 1, 3);
        level.setBlockAndUpdate(grass, Blocks.SHORT_GRASS.defaultBlockState());
        ItemStack silk = new ItemStack(Items.STICK);
        // A stick with Silk Touch shows the check looks at the enchantment, not at the tool type.
        silk.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH), 1);
        player.setItemInHand(InteractionHand.MAIN_HAND, silk);
        player.gameMode.destroyBlock(grass);
        assertEquals(0, dropped(TemplateItems.FIBER), "Silk Touch");
        set("fiber_drop_chance", 0.0);
        level.setBlockAndUpdate(grass, Blocks.SHORT_GRASS.defaultBlockState());
        hold(Items.AIR, 0, null);
        player.gameMode.destroyBlock(grass);
        assertEquals(0, dropped(TemplateItems.FIBER), "at chance 0");
        set("fiber_drop_chance", 1.0);
        level.setBlockAndUpdate(leaves, Blocks.OAK_LEAVES.defaultBlockState());
        // Dropping the leaves' resources with shears gives no fiber, even at chance 1.
        Block.dropResources(level.getBlockState(leaves), level, leaves, null, player, new ItemStack(Items.SHEARS));
        assertEquals(0, dropped(TemplateItems.FIBER), "shears");
        // Destroying the leaves through the level, with the player as breaker, gives the one
        // fiber.
        level.destroyBlock(leaves, true, player);
        assertEquals(1, dropped(TemplateItems.FIBER), "leaves broken for a player outside its own break");
        // A berry bush at age 1 doesn't count as ready.
        assertFalse(FiberPlants.ready(Blocks.SWEET_BERRY_BUSH.defaultBlockState().setValue(SweetBerryBushBlock.AGE, 1)));
    }

    @Test
    void kilnInputsFollowTheirSettingsAndOnlySurvivalTakingCounts() {
        assertTrue(KilnEntity.allowed(new ItemStack(Items.RAW_IRON)));
        assertTrue(KilnEntity.allowed(new ItemStack(Items.CHICKEN)), "food");
        assertFalse(KilnEntity.allowed(new ItemStack(Items.FLINT)));
        set("kiln_accepted_inputs", Map.of("builtInInputs", false, "include", java.util.List.of("minecraft:flint"), "exclude", java.util.List.of("minecraft:chicken")));
        assertTrue(KilnEntity.allowed(new ItemStack(Items.FLINT)));
        assertFalse(KilnEntity.allowed(new ItemStack(Items.CHICKEN)));
        assertFalse(KilnEntity.allowed(new ItemStack(Items.RAW_IRON)));
        player.setGameMode(GameType.CREATIVE);
        // 5 items taken in creative don't count, and 0 taken in survival adds nothing, so the stat
        // stays at 0.
        KilnProgression.collected(player, 5);
        player.setGameMode(GameType.SURVIVAL);
        KilnProgression.collected(player, 0);
        assertEquals(0, player.getStats().getValue(Stats.CUSTOM.get(KilnProgression.SMELTED)));
    }

    @Test
    void aRackBrokenByTheWorldPutsBackItsSoulCampfire() {
        BlockPos fire = new BlockPos(1, 1, 2);
        level.setBlockAndUpdate(fire, Blocks.SOUL_CAMPFIRE.defaultBlockState());
        hold(SmokerRack.ITEM, 1, null);
        use(fire, 0.5);
        // A null breaker stands for the world, not a player. The soul campfire under the rack must
        // still come back.
        level.destroyBlock(fire, true, null);
        assertTrue(level.getBlockState(fire).is(Blocks.SOUL_CAMPFIRE));
    }

    @Test
    void hammerLayersLieOnTheFaceHitAndGoAsDeepAsSet() {
        set("hammer_area_size", Map.of("width", 3, "height", 3, "layers", 2));
        var layer = HammerMining.layer(BlockPos.ZERO, Direction.NORTH);
        assertEquals(17, layer.size());
        // Hit on its north face, the layers run from z 0 into z 1.
        assertTrue(layer.stream().allMatch(p -> p.getZ() == 0 || p.getZ() == 1), "into the block, away from the face");
        // Air above the origin is refused, even with 100 passed as the last argument.
        assertFalse(HammerMining.eligible(level, new BlockPos(0, 0, 0).above(), new ItemStack(Maintenance.HAMMERS.getFirst()), 100), "air is not mineable");
    }
}

/*
 * Drives an in-process game through TestGame to check tier bows and crossbows, worn armor tiers
 * and full-set bonuses, the Last Echo save, attacking while blocking and echo boots against a
 * warden. Before each test, start resets the shared player and the server config and awards every
 * tier advancement. Tests then change config through setting, equip gear with wear, drive the
 * client use key with useKey, and read results from the server player, the level, or a client
 * render frame.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.joml.Matrix4f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Tier bows and crossbows, armor benefits and sets, attacking while blocking, and quiet echo boots. */
class RangedArmorTest {
    /**
     * Suffixes joined to a tier as "tier_piece" for vanilla item ids, and also used as the keys of
     * EchoItems.GEAR.
     */
    private static final List<String> PIECES = List.of("helmet", "chestplate", "leggings", "boots");
    private ServerPlayer player;
    private ServerLevel level;

    @BeforeEach
    void start() throws IOException {
        TestGame.start();
        player = TestGame.player;
        level = TestGame.level();
        // Discards every entity in a 64 by 40 by 64 box around the origin except the player, who
        // is passed as the excluded entity.
        for (Entity entity : level.getEntities(player, new AABB(-32, -8, -32, 32, 32, 32), e -> true)) entity.discard();
        player.releaseUsingItem();
        for (EquipmentSlot slot : EquipmentSlot.values()) player.setItemSlot(slot, ItemStack.EMPTY);
        player.getInventory().clearContent();
        player.teleportTo(0.5, 1, 0.5);
        player.setYRot(0);
        player.setHealth(20);
        // Clears the hurt-immunity window so the first hurtServer call in a test is not ignored.
        player.invulnerableTime = 0;
        // Awards the "upgrade" criterion of fifteen advancements, three branches times five tiers,
        // with ids built by ClayKiln.id.
        for (String branch : List.of("armor", "bows", "crossbows"))
            for (String tier : List.of("copper", "chainmail", "iron", "gold", "echo"))
                player.getAdvancements().award(TestGame.server.getAdvancements().get(ClayKiln.id("tiers/" + branch + "/" + tier)), "upgrade");
        player.getStats().setValue(player, Stats.ENTITY_KILLED.get(EntityType.ZOMBIE), 50);
        // Saving an empty map replaces any value an earlier test wrote with setting.
        SPConfig.save("server", new HashMap<>());
        TestGame.tick(1);
    }

    /**
     * Edits one key in the saved server config and keeps every other key, unlike
     * RepairStationTest.set, which applies values by label without saving.
     */
    private static void setting(String key, JsonElement value) throws IOException {
        Map<String, JsonElement> values = SPConfig.editable("server");
        values.put(key, value);
        SPConfig.save("server", values);
    }

    /** Puts each piece on as a right click with it in hand does. */
    private void wear(String tier) {
        // Each piece is put in the main hand and used, which moves an equippable armor item into
        // its slot.
        for (String piece : PIECES) {
            ItemStack stack = new ItemStack(tier.equals("echo") ? EchoItems.GEAR.get(piece) : BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(tier + "_" + piece)));
            player.setItemSlot(EquipmentSlot.MAINHAND, stack);
            player.gameMode.useItem(player, level, stack, InteractionHand.MAIN_HAND);
        }
        // One tick lets the worn pieces change attributes such as max health before the caller
        // asserts.
        TestGame.tick(1);
    }

    /**
     * Holds the client use key for the given ticks, then releases it and ticks once more so the
     * release is processed.
     */
    private void useKey(int ticks) {
        Minecraft.getInstance().options.keyUse.setDown(true);
        TestGame.tick(ticks);
        Minecraft.getInstance().options.keyUse.setDown(false);
        TestGame.tick(1);
    }

    private Arrow newestArrow() {
        // Searches 64 blocks around the player, asserts at least one arrow exists, and returns the
        // last one the level lists.
        List<Arrow> arrows = level.getEntitiesOfClass(Arrow.class, player.getBoundingBox().inflate(64), a -> true);
        assertFalse(arrows.isEmpty());
        return arrows.getLast();
    }

    /** The poses of the items the first-person renderers draw with this main-hand item and an arrow in the off hand. */
    private List<Matrix4f> firstPerson(ItemStack main) {
        player.setItemSlot(EquipmentSlot.MAINHAND, main);
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.ARROW));
        // Ten ticks let the hand animations settle before a frame is rendered and the item node
        // poses are read.
        TestGame.tick(10);
        return Minecraft.getInstance().renderFrame().world().nodes("item").stream().map(SubmitNodeStorage.Node::pose).toList();
    }

    @Test
    void tierBowsAndCrossbowsShootArrowsWithTheirTierDamageAndRenderLikeVanilla() {
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(BowItems.TIERS.get("iron")));
        player.getInventory().add(new ItemStack(Items.ARROW, 8));
        TestGame.tick(1);
        // 25 ticks of drawing is past a bow's 20-tick full draw.
        useKey(25);
        // The iron bow's arrow must carry one float step under 3.0 as its base damage.
        assertEquals(Math.nextDown(3.0F), newestArrow().getBaseDamage(), 1e-9);

        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(CrossbowItems.TIERS.get("copper")));
        TestGame.tick(1);
        // 30 ticks of holding loads the crossbow; a second one-tick press fires it.
        useKey(30);
        assertTrue(player.getMainHandItem().has(DataComponents.CHARGED_PROJECTILES));
        useKey(1);
        // Expected damage is 2.0 + 2.0 / 3.15, about 2.635, one float step lower.
        assertEquals(Math.nextDown((float) (2.0 + 2.0 / 3.15)), newestArrow().getBaseDamage(), 1e-9);

        ItemStack vanilla = new ItemStack(Items.CROSSBOW), tier = new ItemStack(CrossbowItems.TIERS.get("copper"));
        for (ItemStack crossbow : List.of(vanilla, tier)) crossbow.set(DataComponents.CHARGED_PROJECTILES, new ChargedProjectiles(List.of(new ItemStack(Items.ARROW))));
        // Both crossbows are loaded with one arrow, so the tier crossbow's first-person poses must
        // equal the vanilla ones.
        assertEquals(firstPerson(vanilla), firstPerson(tier));
    }

    @Test
    void wornArmorAddsTierHealthAndAFullEchoSetStopsFire() {
        wear("iron");
        // A full iron set raises max health from 20 to 30; current health stays at 20.
        assertEquals(30, player.getMaxHealth(), 1e-4);
        player.hurtServer(level, player.damageSources().onFire(), 4);
        // All 4 fire damage lands, 20 to 16.
        assertEquals(16, player.getHealth(), 1e-4);

        wear("echo");
        assertEquals(40, player.getMaxHealth(), 1e-4);
        // Resets immunity so a refused hit below comes from the echo set, not from the hit just
        // taken.
        player.invulnerableTime = 0;
        assertFalse(player.hurtServer(level, player.damageSources().onFire(), 4));
        assertEquals(16, player.getHealth(), 1e-4);
        TestGame.client.setRemainingFireTicks(100);
        // With a full echo set, burning draws no fire overlay geometry.
        assertEquals(0, Minecraft.getInstance().renderFrame().world().nodes("geometry").size());

        // Removing the boots breaks the full set, so fire hurts and the overlay comes back.
        player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        TestGame.tick(1);
        TestGame.client.setRemainingFireTicks(100);
        assertEquals(2, Minecraft.getInstance().renderFrame().world().nodes("geometry").size(), "the two fire overlay quads");
    }

    @Test
    void fullArmorSetsGiveTheirTierBonusesShownInTheTooltip() throws IOException {
        setting("per_tier_armor_set_bonuses", JsonParser.parseString("{\"iron\": {\"movement\": 0.1, \"damageReduction\": 0.2}}"));
        wear("iron");
        // Base movement speed 0.1 with the 10% bonus gives 0.1 × 1.1 = 0.11.
        assertEquals(0.11, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        player.hurtServer(level, player.damageSources().generic(), 10);
        // 10 damage reduced by 20% takes 8, so health goes 20 to 12.
        assertEquals(12, player.getHealth(), 1e-4);
        List<String> tooltip = player.getItemBySlot(EquipmentSlot.HEAD).getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL)
                .stream().map(Component::getString).toList();
        assertTrue(tooltip.containsAll(List.of("Full matching set bonus", "10% movement speed", "20% less incoming damage", "Set bonus active")), tooltip.toString());

        // The general switch turns off every set bonus even though the per-tier entry stays.
        setting("armor_set_bonuses", new JsonPrimitive(false));
        TestGame.tick(1);
        assertEquals(0.1, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        player.invulnerableTime = 0;
        player.hurtServer(level, player.damageSources().generic(), 10);
        // Without the reduction the full 10 lands, 12 to 2.
        assertEquals(2, player.getHealth(), 1e-4);
        assertFalse(player.getItemBySlot(EquipmentSlot.HEAD).getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL)
                .stream().anyMatch(line -> line.getString().equals("Full matching set bonus")));
    }

    @Test
    void setBonusesActWhereTheGameAppliesThem() throws IOException {
        setting("per_tier_armor_set_bonuses", JsonParser.parseString("{\"chainmail\": {\"knockback\": 0.5, \"exhaustion\": 0.5, \"healingSpeed\": 0.25, \"experience\": 1.0,"
                + " \"projectileReduction\": 0.5, \"fireReduction\": 0.5, \"damageReduction\": 0.2}}"));
        wear("chainmail");
        player.setDeltaMovement(Vec3.ZERO);
        // A push of strength 0.4 from x = -1 would give 0.4 in x; the 0.5 knockback setting leaves
        // 0.2.
        player.knockback(0.4, -1, 0, player.damageSources().generic(), 1, false);
        assertEquals(0.2, player.getDeltaMovement().x, 1e-6);
        player.setSprinting(true);
        float exhaustion = player.getFoodData().getExhaustionLevel();
        player.causeFoodExhaustion(0.1F);
        // Sprinting exhaustion of 0.1 is halved to 0.05 by the 0.5 exhaustion setting.
        assertEquals(0.05F, player.getFoodData().getExhaustionLevel() - exhaustion, 1e-6);
        // Healing speed 0.25 divides the bandage use time by 1.25, rounded up; a base of 40 ticks
        // gives 32.
        assertEquals((int) Math.ceil(SPConfig.i("Standard bandage use time") / 1.25), new ItemStack(TemplateItems.FIBER_BANDAGE).getUseDuration(player));
        Zombie zombie = new Zombie(level);
        // Experience 1.0 doubles the zombie's reward only when the set wearer is the killer.
        assertEquals(2 * zombie.getExperienceReward(level, null), zombie.getExperienceReward(level, player));
        Arrow arrow = new Arrow(level, zombie, new ItemStack(Items.ARROW), null);
        // An arrow hit of 10 takes both the 20% general and the 50% projectile reduction: 10 × 0.8
        // × 0.5 = 4.
        assertEquals(10 * 0.8F * 0.5F, ArmorSets.damage(player, player.damageSources().arrow(arrow, zombie), 10), 1e-4);
        assertEquals(10 * 0.8F * 0.5F, ArmorSets.damage(player, player.damageSources().lava(), 10), 1e-4);
        // The zombie wears no set, so lava damage is unchanged.
        assertEquals(10, ArmorSets.damage(zombie, player.damageSources().lava(), 10), 1e-4);
    }

    @Test
    void lastEchoSavesTheWearerOncePerCooldown() {
        wear("echo");
        // A 100-point kill hit on a full echo set leaves the wearer at 1 health and sends a chat
        // message.
        player.hurtServer(level, player.damageSources().genericKill(), 100);
        assertEquals(1, player.getHealth(), 1e-4);
        assertTrue(player.connection.chatMessages.stream().anyMatch(m -> m.getString().startsWith("Last Echo saved you")));
        // Calling lastEcho right after the save is refused while the cooldown runs.
        assertFalse(ArmorSets.lastEcho(player), "not again within the cooldown");
    }

    @Test
    void attackingWhileBlockingLengthensTheAttackCooldown() throws IOException {
        Zombie zombie = new Zombie(level);
        zombie.setNoAi(true);
        zombie.snapTo(0.5, 1, 2, 180, 0);
        level.addFreshEntity(zombie);
        ItemStack shield = new ItemStack(Items.SHIELD);
        player.setItemSlot(EquipmentSlot.OFFHAND, shield);
        // The shield is raised in the off hand and held for six ticks before the attack.
        player.gameMode.useItem(player, level, shield, InteractionHand.OFF_HAND);
        TestGame.tick(6);
        player.attack(zombie);
        TestGame.tick(5);
        // A bare hand with attack speed 4 recharges in 5 ticks; five ticks later the scale is 5 /
        // 7.5, so blocking stretched the recharge by half.
        assertEquals(5 / 7.5F, player.getAttackStrengthScale(0), 1e-4);

        setting("attack_while_blocking", new JsonPrimitive(false));
        player.attack(zombie);
        TestGame.tick(5);
        // With the setting off, the same five ticks while still blocking bring the scale back to
        // full.
        assertEquals(1, player.getAttackStrengthScale(0), 1e-4);
    }

    @Test
    void echoBootsKeepStepsSwimmingAndLandingFromVibrationListeners() {
        Warden warden = new Warden(EntityType.WARDEN, level);
        warden.snapTo(0.5, 1, 6.5, 180, 0);
        level.addFreshEntity(warden);
        // A row of water from x = -8 to -1 on the walker's path, so the walk covers swimming and
        // then steps on land.
        for (int x = -8; x <= -1; x++) level.setBlockAndUpdate(new BlockPos(x, 1, -5), Blocks.WATER.defaultBlockState());
        Zombie walker = new Zombie(level);
        walker.setItemSlot(EquipmentSlot.FEET, new ItemStack(EchoItems.GEAR.get("boots")));
        walker.snapTo(-6.5, 1, -4.5, 0, 0);
        level.addFreshEntity(walker);
        walk(walker, 32);
        // Three drops of three blocks each make landing events near the warden.
        for (int i = 0; i < 3; i++) {
            walker.snapTo(5.5, 4, -4.5, 0, 0);
            TestGame.tick(15);
        }
        // Wearing echo boots, the walker's steps, swimming and landings never give the warden a
        // target.
        assertNull(warden.getTarget());

        walker.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        walker.snapTo(-2.5, 1, -4.5, 0, 0);
        walk(walker, 20);
        // Without the boots, a 20-tick walk from x = -2.5 is enough for the warden to target the
        // walker.
        assertEquals(walker, warden.getTarget());
    }

    private static void walk(Zombie walker, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Speed is reset every tick so friction cannot stop the walk, and the current vertical
            // speed is kept so gravity and swimming still act.
            walker.setDeltaMovement(0.4, walker.getDeltaMovement().y, 0);
            TestGame.tick(1);
        }
    }
}

/*
 * Tests the mod's shields on a live test game: the wear and benefits of tier and spiked shields,
 * enchantments that change wear and damage, the bash started by sneaking while blocking, attacking
 * while blocking, the echo shield's resonance, the special model renderer and the vanilla shield's
 * shown name. start() clears leftover zombies, empties both hands, puts the player at the origin
 * facing +z with full health, grants the copper, gold and echo shield tier advancements and a
 * zombie kill count, then ticks once. Zombies are placed in front of the player with no AI, and
 * raise() brings a shield to the blocking state before a hit is applied.
 */
package com.dalrenex.unbreakablesmithing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.JsonOps;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.renderer.special.SpecialModelRenderers;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Shields: blocking and benefits, the bash, the echo resonance and shield enchantments, the shield renderer and name. */
class ShieldTest {
    private ServerPlayer player;
    private ServerLevel level;

    @BeforeEach
    void start() {
        TestGame.start();
        player = TestGame.player;
        level = TestGame.level();
        // Zombies left by earlier tests within 16 blocks would otherwise take hits or bashes meant
        // for the ones placed here.
        level.getEntitiesOfClass(Zombie.class, player.getBoundingBox().inflate(16), z -> true).forEach(z -> z.discard());
        player.releaseUsingItem();
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        player.teleportTo(0.5, 1, 0.5);
        player.setYRot(0);
        player.setHealth(20);
        // Zeroed so the first hit of a test is not ignored during the player's invulnerability
        // window.
        player.invulnerableTime = 0;
        // Grants each tier advancement through its "upgrade" criterion.
        for (String tier : List.of("copper", "gold", "echo"))
            player.getAdvancements().award(TestGame.server.getAdvancements().get(ClayKiln.id("tiers/shields/" + tier)), "upgrade");
        player.getStats().setValue(player, Stats.ENTITY_KILLED.get(EntityType.ZOMBIE), 50);
        TestGame.tick(1);
    }

    private Zombie zombie(double x, double z) {
        Zombie zombie = new Zombie(level);
        // Without AI the zombie stays where it is placed; yaw 180 turns it toward -z, back at the
        // player, who faces +z with yaw 0.
        zombie.setNoAi(true);
        zombie.snapTo(x, 1, z, 180, 0);
        level.addFreshEntity(zombie);
        return zombie;
    }

    /** Raises the off-hand shield as the use packet does, then waits out the block delay. */
    private ItemStack raise(ItemStack shield) {
        player.setItemSlot(EquipmentSlot.OFFHAND, shield);
        // Calls the server game mode as the use packet would, waits 6 ticks for blocking to begin
        // and asserts that it did.
        player.gameMode.useItem(player, level, shield, InteractionHand.OFF_HAND);
        TestGame.tick(6);
        assertTrue(player.isBlocking());
        return shield;
    }

    private ItemStack enchanted(ItemStack stack, String... namesAndLevels) {
        // Reads the arguments as name and level pairs, so an odd count runs past the end of the
        // array.
        for (int i = 0; i < namesAndLevels.length; i += 2) stack.enchant(enchantment(namesAndLevels[i]), Integer.parseInt(namesAndLevels[i + 1]));
        return stack;
    }

    private static Holder<Enchantment> enchantment(String name) {
        // Looks the enchantment up under the mod's namespace in the level's registry; an unknown
        // name throws.
        return TestGame.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, ClayKiln.id(name)));
    }

    private void sneak(boolean down) {
        // Sets the client's sneak key and ticks once so the change reaches the server.
        Minecraft.getInstance().options.keyShift.setDown(down);
        TestGame.tick(1);
    }

    @Test
    void tierAndSpikedShieldsBlockWithTheirDurabilityAndGiveTheirBenefits() {
        ItemStack copper = raise(new ItemStack(ShieldItems.TIERS.get("copper")));
        assertEquals(640, copper.getMaxDamage());
        // While it is raised, the copper shield gives 0.15 knockback resistance.
        assertEquals(0.15, player.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1e-6);
        zombie(0.5, 2).doHurtTarget(level, player);
        assertEquals(20, player.getHealth());
        // A blocked 3-damage hit wears the shield by 1 + 3.
        assertEquals(4, player.getOffhandItem().getDamageValue());

        player.releaseUsingItem();
        // The spiked gold shield is only held, not raised, yet it already gives 0.25 knockback
        // resistance.
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(ShieldItems.SPIKED.get("gold")));
        TestGame.tick(1);
        assertEquals(1024, player.getOffhandItem().getMaxDamage());
        assertEquals(0.25, player.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1e-6);
        Arrow arrow = new Arrow(level, player, new ItemStack(Items.ARROW), null);
        player.invulnerableTime = 0;
        // Not blocking, an 8-damage arrow costs 8 × 0.875 = 7 health, leaving 13: the held spiked
        // shield cuts arrow damage by one eighth.
        player.hurtServer(level, player.damageSources().arrow(arrow, null), 8);
        assertEquals(20 - 8 * 0.875F, player.getHealth(), 1e-4);
    }

    @Test
    void bulwarkAndAShieldWearSetBonusLessenBlockWear() {
        Zombie attacker = zombie(0.5, 2);
        ItemStack bulwark = raise(enchanted(new ItemStack(ShieldItems.TIERS.get("copper")), "bulwark", "3"));
        attacker.doHurtTarget(level, player);
        // Bulwark 3 scales the 4 wear of a plain block by 0.4, giving 1.6, so at most 2 whole
        // points are expected.
        assertTrue(bulwark.getDamageValue() <= 2, "4 * 0.4, where a plain shield wears 4");

        player.releaseUsingItem();
        Map<EquipmentSlot, Item> set = Map.of(EquipmentSlot.HEAD, Items.LEATHER_HELMET, EquipmentSlot.CHEST, Items.LEATHER_CHESTPLATE, EquipmentSlot.LEGS, Items.LEATHER_LEGGINGS, EquipmentSlot.FEET, Items.LEATHER_BOOTS);
        set.forEach((slot, item) -> player.setItemSlot(slot, new ItemStack(item)));
        // A leather set bonus with shieldWear 1 applies to the four leather pieces just equipped.
        RepairStationTest.set("Per-tier armor set bonuses", Map.of("leather", Map.of("shieldWear", 1)));
        ItemStack plain = raise(new ItemStack(ShieldItems.TIERS.get("copper")));
        player.invulnerableTime = 0;
        attacker.doHurtTarget(level, player);
        // Puts the server settings back from SPConfig.editable and takes the armor off before the
        // asserts, which could fail and skip both steps.
        SPConfig.applyServer(SPConfig.editable("server"));
        set.keySet().forEach(slot -> player.setItemSlot(slot, ItemStack.EMPTY));
        assertEquals(20, player.getHealth());
        assertEquals(0, plain.getDamageValue(), "the leather set takes all the wear");
    }

    @Test
    void aBlockingPlayerAttacksWithTheAttackKeyWhileAttackWhileBlockingIsOn() {
        Zombie zombie = zombie(0.5, 2);
        Minecraft client = Minecraft.getInstance();
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        player.awardStat(Stats.ENTITY_KILLED.get(EntityType.ZOMBIE), 1); // a kill sends the client its kill count
        TestGame.tick(1);
        client.options.keyUse.setDown(true);
        // The use key held for 6 ticks raises the plain shield on the client.
        TestGame.tick(6);
        assertTrue(TestGame.client.isBlocking());
        assertEquals(5 * 1.5F, player.getCurrentItemAttackStrengthDelay(), 1e-4, "the fist's 5 ticks times the blocking multiplier");
        // With attack while blocking on, one attack key press while the shield is raised damages
        // the zombie.
        RepairStationTest.press(client.options.keyAttack, 1);
        assertTrue(zombie.getHealth() < 20);

        RepairStationTest.set("Attack while blocking", false);
        zombie.setHealth(20);
        zombie.invulnerableTime = 0;
        // Turned off, the same press leaves the zombie at full health while the shield stays
        // raised.
        RepairStationTest.press(client.options.keyAttack, 1);
        SPConfig.applyServer(SPConfig.editable("server"));
        client.options.keyUse.setDown(false);
        assertEquals(20, zombie.getHealth(), "the click is discarded while the shield is raised");
        assertTrue(player.isBlocking());
    }

    @Test
    void blockingPlayerBashesTheNearestEnemyWhenStartingToSneak() {
        // The near zombie is 2 blocks ahead and the farther one 2.5 ahead and 1 to the side; only
        // the nearest is meant to be bashed.
        Zombie near = zombie(0.5, 2.5), farther = zombie(1.5, 3.0);
        ItemStack plain = raise(new ItemStack(ShieldItems.TIERS.get("gold")));
        // Starting to sneak while blocking bashes: the plain gold shield pushes the near zombie
        // away along +z without damage and takes 1 wear.
        sneak(true);
        assertEquals(20, near.getHealth());
        assertTrue(near.getDeltaMovement().z > 0.3, "knocked back without damage");
        assertEquals(1, plain.getDamageValue());
        sneak(false);

        player.releaseUsingItem();
        ItemStack spiked = raise(new ItemStack(ShieldItems.SPIKED.get("gold")));
        // 80 ticks pass before the next bash; the near zombie is then put back and stilled, since
        // the first bash knocked it away.
        TestGame.tick(80);
        near.snapTo(0.5, 1, 2.5, 180, 0);
        near.setDeltaMovement(Vec3.ZERO);
        sneak(true);
        float health = near.getHealth();
        // The spiked shield's bash costs more than 3 health and still only 1 wear, and the farther
        // zombie is untouched.
        assertTrue(health < 17, "spiked bash damage");
        assertEquals(20, farther.getHealth());
        assertEquals(1, spiked.getDamageValue());
        // One frame drawn after the spiked bash shows the attack indicator background sprite
        // exactly once.
        List<GuiGraphicsExtractor.Draw> indicator = Minecraft.getInstance().renderFrame().gui().draws("sprite").stream()
                .filter(d -> d.subject().equals(Identifier.withDefaultNamespace("hud/crosshair_attack_indicator_background"))).toList();
        assertEquals(1, indicator.size());

        // Releasing and pressing sneak again right away does not bash a second time, so health and
        // wear stay as they were.
        sneak(false);
        sneak(true);
        assertEquals(health, near.getHealth());
        assertEquals(1, spiked.getDamageValue());
        sneak(false);
    }

    @Test
    void echoResonanceAndShieldEnchantmentsActOnABlock() {
        // A boar tamed by the player, 3 blocks east, is the ally that guardian gives resistance
        // to.
        Boar ally = Boars.TYPE.create(level, EntitySpawnReason.NATURAL);
        ally.tame(player);
        ally.snapTo(3.5, 1, 0.5, 0, 0);
        level.addFreshEntity(ally);
        // The attacker stands 1.5 blocks ahead; the bystander, 2 blocks west and 1 ahead, does not
        // attack, yet resonance still pushes it.
        Zombie attacker = zombie(0.5, 2), bystander = zombie(-1.5, 1.5);
        raise(enchanted(new ItemStack(ShieldItems.TIERS.get("echo")), "guardian", "1", "ward", "3", "fire_ward", "1", "blast_ward", "1", "deflection", "3"));
        attacker.doHurtTarget(level, player);
        assertTrue(ally.hasEffect(MobEffects.RESISTANCE), "guardian");
        assertTrue(bystander.getDeltaMovement().horizontalDistance() > 0.3, "resonance pushes nearby enemies");

        // Fire and magic pass the shield; ward and fire ward lessen them. An explosion behind is not blocked.
        player.invulnerableTime = 0;
        player.hurtServer(level, player.damageSources().onFire(), 5);
        // 5 fire damage costs 4 health, 20 to 16, so fire passes the shield and is cut by 20
        // percent.
        assertEquals(16, player.getHealth(), 1e-4);
        player.invulnerableTime = 0;
        player.hurtServer(level, player.damageSources().magic(), 5);
        // 5 magic damage costs 3.8, 16 to 12.2: ward 3 leaves 0.76 of it.
        assertEquals(12.2F, player.getHealth(), 1e-4);
        player.invulnerableTime = 0;
        Zombie behind = zombie(0.5, -1.5);
        // The explosion's source stands behind the player, so the shield does not block it, but
        // ward and blast ward both still apply: 5 × 0.76 × 0.8 = 3.04.
        player.hurtServer(level, player.damageSources().explosion(behind, behind), 5);
        assertEquals(12.2F - 5 * 0.76F * 0.8F, player.getHealth(), 1e-4);

        // Deflection sends a blocked arrow back at its shooter on the next tick (60% of blocks at level 3).
        Arrow arrow = null;
        // Sends up to 20 arrows from 1 block ahead flying along -z at the raised shield, 2 ticks
        // each, stopping once one comes back owned by the player.
        for (int i = 0; i < 20 && (arrow == null || arrow.getOwner() != player); i++) {
            arrow = new Arrow(level, attacker, new ItemStack(Items.ARROW), null);
            arrow.snapTo(0.5, 1.5, 1.5, 0, 0);
            arrow.setDeltaMovement(0, 0, -1.5);
            level.addFreshEntity(arrow);
            TestGame.tick(2);
        }
        assertEquals(player, arrow.getOwner());
        assertTrue(arrow.getDeltaMovement().z > 0.5, "flies back at the zombie");

        player.releaseUsingItem();
        // Switches to a spiked echo shield with reprisal 3 and vicious guard 3.
        raise(enchanted(new ItemStack(ShieldItems.SPIKED.get("echo")), "reprisal", "3", "vicious_guard", "3"));
        float before = attacker.getHealth();
        player.invulnerableTime = attacker.invulnerableTime = 0;
        attacker.doHurtTarget(level, player);
        // One blocked hit returns 0.5 × 3 + 0.75 × 3 = 3.75 damage to the attacker, within 0.1.
        assertEquals(0.5F * 3 + 0.75F * 3, before - attacker.getHealth(), 0.1);
    }

    @Test
    void shieldEnchantmentRules() {
        // Levels are read under each enchantment's rules: bulwark 10 is capped at 3, reprisal
        // counts 0 on a shield that is not spiked, and fortification 2 stays 2.
        ItemStack plain = enchanted(new ItemStack(ShieldItems.TIERS.get("iron")), "bulwark", "10", "reprisal", "3", "fortification", "2");
        assertEquals(3, ShieldEnchantments.level(plain, "bulwark"));
        assertEquals(0, ShieldEnchantments.level(plain, "reprisal"));
        assertEquals(2, ShieldEnchantments.level(plain, "fortification"));
        // Fortification on a bow counts 0, and below, bulwark counts 0 on a spiked shield.
        assertEquals(0, ShieldEnchantments.level(enchanted(new ItemStack(Items.BOW), "fortification", "2"), "fortification"));
        ItemStack spiked = enchanted(new ItemStack(ShieldItems.SPIKED.get("gold")), "bulwark", "3", "relentless", "1");
        assertEquals(0, ShieldEnchantments.level(spiked, "bulwark"));
        // Fortification 2 and bulwark 3 while blocking: 0.8 * 0.4; never below 0.15.
        assertEquals(0.8 * 0.4, ShieldEnchantments.wearMultiplier(plain, player, true), 1e-9);
        // Not blocking leaves only fortification's 0.8.
        assertEquals(0.8, ShieldEnchantments.wearMultiplier(plain, player, false), 1e-9);
        // Quick guard 3 turns a recovery of 100 into 70.
        assertEquals(70, ShieldEnchantments.recovery(enchanted(new ItemStack(ShieldItems.TIERS.get("iron")), "quick_guard", "3"), 100));

        // Ward leaves projectiles out; nothing changes when not blocking.
        raise(enchanted(new ItemStack(ShieldItems.TIERS.get("copper")), "ward", "3"));
        Arrow arrow = new Arrow(level, player, new ItemStack(Items.ARROW), null);
        // Ward 3 cuts wither damage to 0.76 of it, 10 to 7.6, but leaves an arrow's 10 whole; once
        // the shield is lowered the wither hit is whole too.
        assertEquals(10, ShieldEnchantments.guardedDamage(player, player.damageSources().arrow(arrow, null), 10), 1e-6);
        assertEquals(7.6F, ShieldEnchantments.guardedDamage(player, player.damageSources().wither(), 10), 1e-4);
        player.releaseUsingItem();
        assertEquals(10, ShieldEnchantments.guardedDamage(player, player.damageSources().wither(), 10), 1e-6);
    }

    @Test
    void bashNeedsTheRaisedShieldAndNoCooldown() {
        ItemStack shield = new ItemStack(ShieldItems.TIERS.get("copper"));
        player.setItemSlot(EquipmentSlot.OFFHAND, shield);
        // bash refuses when the shield is not raised, when the given stack is a copy rather than
        // the raised one, and while the item is on cooldown.
        assertFalse(ShieldAbilities.bash(player, shield), "not blocking");
        raise(shield);
        assertFalse(ShieldAbilities.bash(player, shield.copy()), "not the raised stack");
        player.getCooldowns().addCooldown(shield, 20);
        assertFalse(ShieldAbilities.bash(player, shield), "item cooldown");
        assertEquals(InteractionHand.OFF_HAND, ShieldAbilities.bashHand(player));
        // A plain copper shield's bash does no damage and has an 80-tick cooldown, while the
        // spiked echo shield's cooldown is 20.
        assertEquals(0, ShieldAbilities.bashDamage(shield));
        assertEquals(80, ShieldAbilities.bashCooldown(shield));
        assertEquals(20, ShieldAbilities.bashCooldown(new ItemStack(ShieldItems.SPIKED.get("echo"))));
    }

    @Test
    void tierShieldModelsDecodeByTheirRegisteredTypeAndDrawEveryPart() {
        // Decodes the renderer by its registered type, with front and back textures and spikes on,
        // then bakes it and submits one drawing.
        var unbaked = SpecialModelRenderers.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"type\": \"smithing_progression:tier_shield\","
                + " \"texture\": \"smithing_progression:textures/item/copper_shield.png\", \"reverse\": \"smithing_progression:textures/item/shield_back.png\","
                + " \"spiked\": true}")).getOrThrow();
        @SuppressWarnings("unchecked")
        SpecialModelRenderer<Unit> renderer = (SpecialModelRenderer<Unit>) unbaked.bake(new SpecialModelRenderer.BakingContext());
        SubmitNodeStorage nodes = new SubmitNodeStorage();
        renderer.submit(Unit.INSTANCE, new PoseStack(), nodes, 0xF000F0, 0, true, 0);
        // Front, back, edge, handle and spikes, then their glint.
        List<SubmitNodeStorage.Node> parts = nodes.nodes("geometry");
        assertEquals(10, parts.size());
        assertEquals(4, ((List<?>) parts.get(0).subject()).size(), "the front draws one face");
        // The spikes node holds 6 × 2 × 6 × 4 = 288 entries: six spikes of two cubes, six faces to
        // a cube and four entries to a face.
        assertEquals(6 * 2 * 6 * 4, ((List<?>) parts.get(4).subject()).size(), "six spikes of two cubes");
    }

    @Test
    void theVanillaShieldIsShownAsWoodenShieldUnlessNamed() {
        ItemStack shield = new ItemStack(Items.SHIELD);
        // Unnamed, the vanilla shield shows "Wooden Shield"; a custom name replaces it, and a tier
        // shield shows a name of its own.
        assertEquals("Wooden Shield", shield.getHoverName().getString());
        shield.set(DataComponents.CUSTOM_NAME, Component.literal("Old Oak"));
        assertEquals("Old Oak", shield.getHoverName().getString());
        assertNotEquals("Wooden Shield", new ItemStack(ShieldItems.TIERS.get("copper")).getHoverName().getString());
    }
}

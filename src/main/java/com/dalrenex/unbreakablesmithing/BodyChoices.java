/*
 * Handles two actions on a player body entity. respawn lets a player give up their downed body: it
 * moves their inventory and belt into the body's loot container, turns the body into abandoned
 * remains, deletes their BodyLedger entry and sends them to their respawn point with reset stats.
 * loot opens that container as a six-row chest for an empty-handed, non-sneaking player who clicks
 * abandoned remains.
 */
package com.dalrenex.unbreakablesmithing;

import com.dalrenex.orelanterns.BeltAccess;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.portal.TeleportTransition;

public final class BodyChoices {
    public static boolean respawn(ServerPlayer player, Mannequin body) {
        MinecraftServer server = player.level().getServer();
        BodyLedger ledger = BodyLedger.get(server);
        BodyLedger.Entry entry = ledger.entry(player.getUUID());
        // Refuses in hardcore, when the player has no ledger entry, when the entry is not downed,
        // or when the entry names a different body entity.
        if (server.isHardcore() || entry == null || !entry.downed()
                || !entry.entity().equals(body.getStringUUID())) return false;
        CorpseAccess corpse = (CorpseAccess) body;
        SimpleContainer loot = corpse.smithing$corpseLoot();
        corpse.smithing$corpseSelected(entry.selected());
        // Copies each inventory slot into the same index of the 54-slot loot container, before the
        // inventory is cleared below.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) loot.setItem(i, player.getInventory().getItem(i).copy());
        var belt = ((BeltAccess) player).oreLanterns$belt();
        // the belt item goes into the last slot of the six-row container
        if (!belt.getItem(0).isEmpty()) loot.setItem(53, belt.getItem(0).copy());
        belt.clearContent();
        belt.setChanged();
        player.getInventory().clearContent();
        // Empties every equipment slot as well, so nothing stays on the player after the copy.
        for (var slot : EquipmentSlot.values()) player.setItemSlot(slot, ItemStack.EMPTY);
        corpse.smithing$abandoned(true);
        loot.setChanged();
        body.setCustomName(Component.literal(player.getName().getString() + " — Remains"));
        // Without a ledger entry the player no longer counts as having a downed body, so this
        // respawn cannot be repeated.
        ledger.remove(player.getUUID());
        ((CrawlAccess) player).smithing$crawlTicks(0);
        // Finds the player's respawn point, using their spawn block if they have one, then
        // teleports them there.
        var transition = player.findRespawnPositionAndUseSpawnBlock(true, TeleportTransition.DO_NOTHING);
        player.teleportTo(transition.newLevel(), transition.position().x, transition.position().y,
                transition.position().z, Set.of(), transition.yRot(), transition.xRot(), true);
        player.setHealth(player.getMaxHealth());
        player.removeAllEffects();
        player.getFoodData().setFoodLevel(20);
        player.getFoodData().setSaturation(5);
        // All experience is lost on this respawn.
        player.totalExperience = 0;
        player.experienceLevel = 0;
        player.experienceProgress = 0;
        // Restores the game mode saved in the entry by name, and falls back to survival if the
        // name is not recognised.
        player.setGameMode(GameType.byName(entry.mode(), GameType.SURVIVAL));
        BodyNetwork.state(player, 0);
        return true;
    }

    public static boolean loot(Player player, Entity target, InteractionHand hand) {
        // Looting needs abandoned remains, a non-spectator who is not sneaking, and an empty hand.
        if (!(target instanceof Mannequin body) || !(body instanceof CorpseAccess corpse)
                || !corpse.smithing$abandoned() || player.isSpectator() || player.isShiftKeyDown()
                || !player.getItemInHand(hand).isEmpty()) return false;
        // The menu opens only on the server, but both sides return true, so the click is consumed
        // on each side.
        if (player instanceof ServerPlayer server) server.openMenu(new SimpleMenuProvider((id, inventory, p) ->
                ChestMenu.sixRows(id, inventory, corpse.smithing$corpseLoot()),
                Component.literal(body.getName().getString())));
        return true;
    }
}

/*
 * Gates equipment and lanterns behind per-branch tier unlocks. requirement maps an item's registry
 * name to a branch and tier. allowed checks that pair against the player's advancements on the
 * server, or otherwise against a 64-bit mask kept on the player. upgraded grants the tier
 * advancement after a smithing upgrade, then sync rebuilds the mask from the advancements, so the
 * mask is only current once sync has run. enforceArmor takes off equipped armor and the belt
 * lantern the player may not use.
 */
package com.dalrenex.unbreakablesmithing;

import com.dalrenex.orelanterns.BeltAccess;

import java.util.List;
import java.util.Objects;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SmithingRecipeInput;

/** Branch-specific tier progression for equipment and OreLanterns' lantern. */
public final class TierProgression {
    /**
     * One branch and tier pair; record equality compares both strings, which upgraded uses to skip
     * same-tier results.
     */
    public record Requirement(String branch, String tier) {
        /**
         * Advancement id has the form tiers/<branch>/<tier> in ClayKiln's namespace.
         */
        public Identifier id() {
            return ClayKiln.id("tiers/" + branch + "/" + tier);
        }

        public long bit() {
            // Addition binds tighter than the shift, so each branch owns an 8-bit band and the
            // tier picks a bit inside it: bows (4) at iron (3) is bit 4*8+3 = 35. Seven branches
            // use bits 0 to 55.
            return 1L << (BRANCHES.indexOf(branch) * 8L) + TIERS.indexOf(tier);
        }
    }

    /**
     * List positions fix the bit layout, so reordering either list changes what every stored mask
     * means.
     */
    public static final List<String> BRANCHES =
            List.of("armor", "tools", "weapons", "shields", "bows", "crossbows", "lanterns");
    public static final List<String> TIERS =
            List.of("stone", "copper", "chainmail", "iron", "gold", "diamond", "netherite", "echo");

    /**
     * Drops a spiked_ prefix, takes the text before the first underscore as the tier (golden is
     * read as gold) and the rest as the slot: golden_helmet becomes armor/gold. Returns null for
     * empty stacks, other namespaces, unknown tiers or slots; diamond_horse_armor has slot
     * horse_armor and so yields null.
     */
    public static Requirement requirement(ItemStack stack) {
        if (stack.isEmpty())
            return null;
        Identifier key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!key.getNamespace().equals("minecraft") && !key.getNamespace().equals(UnbreakableSmithing.MOD_ID))
            return null;
        String path = key.getPath();
        if (path.startsWith("spiked_"))
            path = path.substring(7);
        int separator = path.indexOf('_');
        if (separator < 0)
            return null;
        String tier = path.substring(0, separator);
        String slot = path.substring(separator + 1);
        if (tier.equals("golden"))
            tier = "gold";
        if (!TIERS.contains(tier))
            return null;
        String branch = switch (slot) {
            case "helmet", "chestplate", "leggings", "boots" -> "armor";
            case "pickaxe", "axe", "shovel", "hoe" -> "tools";
            case "sword", "spear" -> "weapons";
            case "shield" -> "shields";
            case "bow" -> "bows";
            case "crossbow" -> "crossbows";
            case "lantern" -> "lanterns";
            default -> null;
        };
        return branch == null ? null : new Requirement(branch, tier);
    }

    /**
     * Stacks with no requirement, including empty ones, are always allowed.
     */
    public static boolean allowed(Player player, ItemStack stack) {
        Requirement requirement = requirement(stack);
        return requirement == null || allowed(player, requirement);
    }

    /**
     * Creative and spectator players skip the check. Server players need the tier advancement
     * done, and a missing advancement counts as locked. Other players read the bit that sync
     * stored.
     */
    public static boolean allowed(Player player, Requirement requirement) {
        if (player.isCreative() || player.isSpectator())
            return true;
        if (player instanceof ServerPlayer serverPlayer) {
            AdvancementHolder holder = serverPlayer.level().getServer().getAdvancements().get(requirement.id());
            return holder != null && serverPlayer.getAdvancements().getOrStartProgress(holder).isDone();
        }
        return (((TierAccess) player).smithing$tierMask() & requirement.bit()) != 0;
    }

    /**
     * Only server players get the action-bar message, and items without a requirement send
     * nothing.
     */
    public static void locked(Player player, ItemStack stack) {
        if (player instanceof ServerPlayer serverPlayer) {
            Requirement requirement = requirement(stack);
            if (requirement != null)
                serverPlayer.sendOverlayMessage(
                        Component.literal("Upgrade the previous tier to unlock " + requirement.tier() + " "
                                + requirement.branch() + "."));
        }
    }

    /**
     * Grants the root advancement's begin criterion, then sets one bit for each branch and tier
     * advancement already done and stores the whole mask, replacing the earlier value.
     */
    public static void sync(ServerPlayer player) {
        var advancement = player.level().getServer().getAdvancements().get(ClayKiln.id("tiers/root"));
        if (advancement != null)
            player.getAdvancements().award(advancement, "begin");
        long mask = 0;
        for (String branch : BRANCHES)
            for (String tier : TIERS) {
                Requirement requirement = new Requirement(branch, tier);
                var holder = player.level().getServer().getAdvancements().get(requirement.id());
                if (holder != null && player.getAdvancements().getOrStartProgress(holder).isDone())
                    mask |= requirement.bit();
            }
        ((TierAccess) player).smithing$tierMask(mask);
    }

    /**
     * Runs ProgressiveSmithingRecipe on the input again instead of relying on output; a non-empty
     * output must be the same item. Nothing is granted when the player may not use the base or
     * when the result keeps the base's branch and tier.
     */
    public static void upgraded(Player player, SmithingRecipeInput input, ItemStack output) {
        if (!(player instanceof ServerPlayer serverPlayer) || !allowed(serverPlayer, input.base()))
            return;
        ItemStack result = new ProgressiveSmithingRecipe().assemble(input);
        Requirement requirement = requirement(result);
        if (requirement == null || result.isEmpty()
                || !output.isEmpty() && !result.is(output.getItem()))
            return;
        Requirement current = requirement(input.base());
        if (current != null && Objects.equals(current, requirement)) return;
        var root = serverPlayer.level().getServer().getAdvancements().get(ClayKiln.id("tiers/root"));
        if (root != null)
            serverPlayer.getAdvancements().award(root, "begin");
        var advancement = serverPlayer.level().getServer().getAdvancements().get(requirement.id());
        if (advancement != null)
            serverPlayer.getAdvancements().award(advancement, "upgrade");
        // Rebuild the mask so checks that read it see the new unlock.
        sync(serverPlayer);
    }

    /**
     * Each locked armor piece, and a locked lantern in belt slot 0, is moved to the inventory, or
     * dropped when the inventory is full, and the locked message is sent. A locked item being used
     * is stopped. Empty slots pass because requirement returns null for them.
     */
    public static void enforceArmor(ServerPlayer player) {
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
            ItemStack stack = player.getItemBySlot(slot);
            if (allowed(player, stack))
                continue;
            ItemStack blockedArmor = stack.copy();
            player.setItemSlot(slot, ItemStack.EMPTY);
            locked(player, blockedArmor);
            if (!player.getInventory().add(blockedArmor))
                player.drop(blockedArmor, false);
        }
        SimpleContainer belt = ((BeltAccess) player).oreLanterns$belt();
        if (!allowed(player, belt.getItem(0))) {
            ItemStack blockedLantern = belt.removeItemNoUpdate(0);
            // removeItemNoUpdate does not mark the container changed, so that is done here.
            belt.setChanged();
            locked(player, blockedLantern);
            if (!player.getInventory().add(blockedLantern))
                player.drop(blockedLantern, false);
        }
        if (player.isUsingItem() && !allowed(player, player.getUseItem()))
            player.stopUsingItem();
    }

    private TierProgression() {}
}

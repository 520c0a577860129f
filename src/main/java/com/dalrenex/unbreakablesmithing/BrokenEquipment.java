/*
 * Tracks whether damageable gear counts as broken. broken checks the remaining durability or a
 * boolean flag in the item's custom data. remember writes that flag, and damageChanged clears it
 * once repair reaches the configured threshold. inherit copies the flag into damaged craft results
 * when any ingredient is broken.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class BrokenEquipment {
	private static final String KEY = "smithing_progression:broken";

	/**
	 * True when gear retention is off or the item is on the break-normally list.
	 */
	public static boolean breaksNormally(final ItemStack stack) {
		return !SPConfig.b("Retain gear when broken") || SPConfig.contains("Items that break normally", ConfigValues.id(stack));
	}

	public static boolean broken(final ItemStack stack) {
		if (!SPConfig.b("Disable broken gear functions")) return false;
		if (breaksNormally(stack) || stack.isEmpty() || !stack.isDamageableItem()) return false;
		// With max damage 250, damage 249 counts as broken. The flag keeps an item broken after
		// partial repair.
		return stack.getDamageValue() >= stack.getMaxDamage() - 1
			|| stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBooleanOr(KEY, false);
	}

	public static void remember(final ItemStack stack) {
		if (!broken(stack)) return;
		final var data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
		// Skips the write when the flag is already set.
		if (data.copyTag().getBooleanOr(KEY, false)) return;
		CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(KEY, true));
	}

	public static void damageChanged(final ItemStack stack) {
		final double required = SPConfig.n("Repair needed to clear broken state");
		// The 1e-9 tolerance lets a condition equal to the required value, give or take float
		// error, clear the state instead of setting the flag again.
		if (RepairRules.condition(stack) + 1.0e-9d < required) {
			remember(stack);
			return;
		}
		final var data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
		// Nothing to clear when the flag is absent.
		if (!data.copyTag().contains(KEY)) return;
		final CompoundTag tag = data.copyTag();
		tag.remove(KEY);
		// Removes the component entirely when the flag was its only entry, rather than leaving an
		// empty tag behind.
		if (tag.isEmpty()) stack.remove(DataComponents.CUSTOM_DATA);
		else stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	public static void inherit(final ItemStack result, final ItemStack... ingredients) {
		// Empty, non-damageable or undamaged results never inherit, and the first broken
		// ingredient is enough to set the flag.
		if (result.isEmpty() || !result.isDamageableItem() || result.getDamageValue() == 0) return;
		for (final var ingredient : ingredients)
			if (broken(ingredient)) {
				CustomData.update(DataComponents.CUSTOM_DATA, result, tag -> tag.putBoolean(KEY, true));
				return;
			}
	}

	public static boolean grinding(final LivingEntity entity, final ItemStack item) {
		// True only for a player whose maintenance session is not at a bench and accepts this
		// item.
		return entity instanceof Player player
			&& Maintenance.session(player) instanceof Maintenance.Session s
			&& !s.bench
			&& s.accepts(player, item);
	}

	public static Component warning() {
		return Component.literal("Broken — repair required").withStyle(ChatFormatting.RED);
	}

	public static void warn(final Player player) {
		player.sendOverlayMessage(warning());
	}

	private BrokenEquipment() {
	}
}

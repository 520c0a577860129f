/*
 * Works out the healing a player is about to apply for the HUD, plus helpers for the progress
 * fraction and a hearts label.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.BandageItem;
import com.dalrenex.unbreakablesmithing.OtherHealingAccess;
import com.dalrenex.unbreakablesmithing.SPConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class HealingHud {
	public static float amount(ItemStack stack) {
		// Zero unless the "Custom healing system" option is on and the item is a BandageItem;
		// negative healing is clamped to 0.
		return SPConfig.b("Custom healing system") && stack.getItem() instanceof BandageItem item
				? Math.max(0F, item.healing()) : 0F;
	}

	public static float amount(Player player) {
		if (player instanceof OtherHealingAccess access
				&& access.smithing$getPatient() != null
				&& player.isUsingItem()) return 0F;
		// While the player is using an item, that item counts; otherwise the main hand counts,
		// with the offhand as a fallback.
		ItemStack stack = player.isUsingItem() ? player.getUseItem() : player.getMainHandItem();
		float amount = amount(stack);
		if (!player.isUsingItem() && amount == 0F) amount = amount(player.getOffhandItem());
		// Capped at missing health: max 20 with 17 current gives at most 3.
		return Math.min(amount, Math.max(0F, player.getMaxHealth() - player.getHealth()));
	}

	public static float progress(int duration, int remaining) {
		// Fraction of the duration elapsed; duration 40 with 10 remaining gives 0.75, and a
		// duration of 0 is guarded by max(1).
		return Math.clamp((float) (duration - remaining) / Math.max(1, duration), 0F, 1F);
	}

	public static String hearts(float health) {
		// Two health points make one heart, rounded half-up to two places without trailing zeros,
		// so 3 gives "+1.5 hearts" and 4 gives "+2 hearts".
		return String.format(Locale.ROOT, "+%s hearts",
				BigDecimal.valueOf(health / 2.0).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
	}

	private HealingHud() { }
}

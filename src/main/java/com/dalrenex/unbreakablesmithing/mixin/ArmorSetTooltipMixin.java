/*
 * Wraps ItemStack.getTooltipLines to add lines after vanilla's. Armor in a set tier gets that
 * tier's bonus list from the "Per-tier armor set bonuses" config, but only while "Armor set
 * bonuses" is enabled and the tier's rule is not disabled. The two syringe items get fixed usage
 * lines instead.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.ArmorSets;
import com.dalrenex.unbreakablesmithing.ConfigValues;
import com.dalrenex.unbreakablesmithing.SPConfig;
import com.dalrenex.unbreakablesmithing.TemplateItems;
import com.google.gson.JsonObject;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ItemStack.class)
public abstract class ArmorSetTooltipMixin {
	@WrapMethod(method = "getTooltipLines")
	private List<Component> smithing$setDetails(Item.TooltipContext context, Player player, TooltipFlag flag, Operation<List<Component>> original) {
		ItemStack stack = (ItemStack)(Object)this;
		// Vanilla's result is copied into an ArrayList so lines can be appended whatever kind of
		// list it returns.
		ArrayList<Component> lines = new ArrayList<>(original.call(context, player, flag));
		// An empty tier means the stack belongs to no set, so no bonus lines are added.
		String tier = ArmorSets.descriptionTier(stack);
		if (!tier.isEmpty() && SPConfig.b("Armor set bonuses")) {
			JsonObject rules = SPConfig.o("Per-tier armor set bonuses");
			if (rules.has(tier)) {
				JsonObject rule = rules.getAsJsonObject(tier);
				if (ConfigValues.flag(rule, "enabled", true)) {
					lines.add(Component.literal("Full matching set bonus").withStyle(ChatFormatting.AQUA));
					for (var e : rule.entrySet()) {
						// Each key other than "enabled" must hold a number, because getAsDouble is
						// called on it. Zero or negative values are hidden.
						if (e.getKey().equals("enabled") || e.getValue().getAsDouble() <= 0.0D) continue;
						// Keys not listed here get empty text, so the line shows only a
						// percentage.
						String text = switch (e.getKey()) {
							case "exhaustion" -> "less sprint exhaustion";
							case "knockback" -> "less knockback";
							case "movement" -> "movement speed";
							case "damageReduction" -> "less incoming damage";
							case "projectileReduction" -> "less projectile damage";
							case "fireReduction" -> "less fire and lava damage";
							case "armorWear" -> "less armor wear";
							case "shieldWear" -> "less blocking shield wear";
							case "experience" -> "more mob and ore XP";
							case "healingSpeed" -> "healing-item use speed";
							default -> "";
						};
						// Cooldown ticks are divided by 1200 to get minutes, so 6000 shows "5
						// min". Other values are multiplied by 100, so 0.25 shows "25% less
						// knockback". stripTrailingZeros turns 25.0 into 25.
						String value = e.getKey().equals("echoCooldownTicks")
							? "Last Echo: saves one fatal hit every " + java.math.BigDecimal.valueOf(e.getValue().getAsDouble() / 1200.0D).stripTrailingZeros().toPlainString() + " min"
							: java.math.BigDecimal.valueOf(e.getValue().getAsDouble() * 100.0D).stripTrailingZeros().toPlainString() + "% " + text;
						lines.add(Component.literal(value).withStyle(ChatFormatting.GRAY));
					}
					// This line appears only when the viewing player's currently worn tier matches
					// this stack's tier.
					if (player != null && tier.equals(ArmorSets.tier(player))) lines.add(Component.literal("Set bonus active").withStyle(ChatFormatting.GREEN));
				}
			}
		}
		if (stack.is(TemplateItems.SYRINGE)) {
			lines.add(Component.literal("Draw lifeblood: leaves you at half a heart").withStyle(ChatFormatting.RED));
			// The debuff time is divided by 1200 without stripping zeros, so 1200 shows "1.0 min".
			lines.add(Component.literal("Nausea and Weakness for " + SPConfig.i("Lifeblood donor debuff time") / 1200.0D + " min").withStyle(ChatFormatting.GRAY));
		}
		if (stack.is(TemplateItems.LIFEBLOOD_SYRINGE)) {
			lines.add(Component.literal("Hold use on a downed player or body to revive them").withStyle(ChatFormatting.AQUA));
		}
		return lines;
	}
}

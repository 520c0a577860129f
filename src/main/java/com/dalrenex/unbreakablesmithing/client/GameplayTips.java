/*
 * Reads a single on/off tips switch from a JSON config and turns an item stack into tooltip lines.
 * The config is loaded lazily on first use. configPath() and enabled() are also used by
 * ProgressionGuide. forItem() runs a series of independent item tests, adds a key for each match,
 * and maps each key to a translatable component.
 */
package com.dalrenex.unbreakablesmithing.client;

import com.dalrenex.unbreakablesmithing.BandageItem;
import com.dalrenex.unbreakablesmithing.ClayKiln;
import com.dalrenex.unbreakablesmithing.FiberStrings;
import com.dalrenex.unbreakablesmithing.ShieldItems;
import com.dalrenex.unbreakablesmithing.TemplateItems;
import com.dalrenex.unbreakablesmithing.TierProgression;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class GameplayTips
{
	/**
	 * Set on the first load even if reading fails, so automatic loading happens only once.
	 */
	private static boolean loaded;

	private static boolean enabled = true;

	public static Path configPath()
	{
		return FabricLoader.getInstance().getConfigDir().resolve("smithing_progression-client.json");
	}

	public static void load(Path file)
	{
		// Reset first so that a missing key or any read error leaves tips on.
		enabled = true;
		loaded = true;

		try
		{
			if (!Files.exists(file))
			{
				Files.createDirectories(file.toAbsolutePath().getParent());
				// A missing file is created with tips enabled.
				Files.writeString(file, "{\n  \"gameplayTips\": true\n}\n");
				return;
			}

			JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();

			if (json.has("gameplayTips"))
			{
				JsonElement value = json.get("gameplayTips");

				// A value such as "yes" or 1 throws here. The catch then reports it and leaves
				// tips enabled.
				if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isBoolean())
					throw new IllegalArgumentException("gameplayTips must be true or false");

				enabled = value.getAsBoolean();
			}
		}
		catch (Exception exception)
		{
			System.err.println("[Smithing Progression] Could not read gameplay tips config; tips remain enabled: " + exception.getMessage());
		}
	}

	public static boolean enabled()
	{
		if (!loaded)
			load(configPath());

		return enabled;
	}

	public static List<Component> forItem(ItemStack stack)
	{
		if (!loaded)
			load(configPath());

		if (!enabled || stack.isEmpty())
			return List.of();

		// Removes duplicate keys and keeps them in the order the tests below add them.
		Set<String> tips = new LinkedHashSet<>();
		// The registry path supports the name-based tests below, the "flint_" prefix and the
		// "_template" suffix.
		String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();

		if (stack.getItem() instanceof BandageItem)
			tips.add("healing_others");

		if (stack.is(TemplateItems.MEDICINAL_BANDAGE))
			tips.add("medicinal_cure");

		if (stack.is(Items.FLINT) || path.startsWith("flint_") ||
				stack.is(Items.WOODEN_SPEAR))
			tips.add("flint");

		if (stack.is(TemplateItems.FIRE_STICKS))
			tips.add("fire_starter");

		if (stack.is(Items.CAMPFIRE) || stack.is(Items.SOUL_CAMPFIRE))
			tips.add("campfire");

		if (stack.is(ClayKiln.ITEM))
			tips.add("kiln");

		if (stack.is(ClayKiln.UNFIRED_ITEM))
			tips.add("unfired_kiln");

		if (stack.is(Items.FURNACE) || stack.is(Items.BLAST_FURNACE))
			tips.add("furnace");

		if (TierProgression.requirement(stack) != null ||
				path.endsWith("_template") || stack.is(TemplateItems.PRIMITIVE_SMITHING_TABLE))
			tips.add("progression");

		if (stack.is(ItemTags.SWORDS))
			tips.add("swords");

		if (stack.is(Items.SHIELD) || ShieldItems.all().contains(stack.getItem()))
			tips.add("shields");

		if (stack.is(TemplateItems.FIBER) || FiberStrings.isFiberString(stack))
			tips.add("fiber");

		// Example: Items.FLINT yields one line with the key "tip.smithing_progression.flint",
		// styled dark aqua.
		return tips.stream()
				.<Component>map(key -> Component.translatable("tip.smithing_progression." + key)
						.withStyle(ChatFormatting.DARK_AQUA))
				.toList();
	}
}

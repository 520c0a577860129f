package com.dalrenex.unbreakablesmithing;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Recipe;

/**
 * Hides the vanilla tool and armor recipes (including the netherite smithing ones)
 * so those items can't be crafted or smithed directly.
 */
public final class ProgressionRecipes {
	/**
	 * Paths only; namespace is checked in isBlocked, so mod recipes with the same path are not
	 * affected.
	 */
	private static final Set<String> BLOCKED = blockedRecipes();

	private static Set<String> blockedRecipes() {
		Set<String> ids = new HashSet<>();

		// wooden, stone and copper tools
		for (String tier : new String[]{"wooden", "stone", "copper"}) {
			// Covers 3 tiers times 6 tools, so 18 ids such as "stone_axe".
			for (String tool : new String[]{"sword", "pickaxe", "axe", "shovel", "hoe", "spear"}) {
				ids.add(tier + "_" + tool);
			}
		}

		// copper armor
		for (String armor : new String[]{"helmet", "chestplate", "leggings", "boots"}) {
			ids.add("copper_" + armor);
		}

		// iron and up: tools and armor, plus the netherite smithing recipes
		for (String tier : new String[]{"iron", "golden", "diamond", "netherite"}) {
			for (String tool : new String[]{"sword", "pickaxe", "axe", "shovel", "hoe", "spear"}) {
				ids.add(tier + "_" + tool);
				// Netherite also blocks its smithing recipe ids, such as
				// "netherite_sword_smithing".
				if (tier.equals("netherite")) ids.add(tier + "_" + tool + "_smithing");
			}
			for (String armor : new String[]{"helmet", "chestplate", "leggings", "boots"}) {
				ids.add(tier + "_" + armor);
				if (tier.equals("netherite")) ids.add(tier + "_" + armor + "_smithing");
			}
		}

		return Set.copyOf(ids);
	}

	public static boolean isBlocked(Identifier id) {
		// Only the "minecraft" namespace is blocked.
		return id.getNamespace().equals("minecraft") && BLOCKED.contains(id.getPath());
	}

	/** A lookup that does not contain the blocked recipes. */
	public static HolderLookup<Recipe<?>> filter(HolderLookup<Recipe<?>> recipes) {
		// Wraps the given lookup; blocked recipes vanish from listing and direct get, while tags
		// pass through unchanged and may still contain blocked entries.
		return new HolderLookup<>() {
			@Override
			public Stream<Holder.Reference<Recipe<?>>> listElements() {
				return recipes.listElements().filter(holder -> !isBlocked(holder.key().identifier()));
			}

			@Override
			public Stream<HolderSet.Named<Recipe<?>>> listTags() {
				return recipes.listTags();
			}

			@Override
			public Optional<Holder.Reference<Recipe<?>>> get(ResourceKey<Recipe<?>> key) {
				return isBlocked(key.identifier()) ? Optional.empty() : recipes.get(key);
			}

			@Override
			public Optional<HolderSet.Named<Recipe<?>>> get(TagKey<Recipe<?>> key) {
				return recipes.get(key);
			}
		};
	}
}

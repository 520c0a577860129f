// Stand-in for Minecraft's Advancement: an advancement's parent and the criteria that complete it.
package net.minecraft.advancements;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * Minecraft's also holds display, rewards and criteria.
 */
public record Advancement(Optional<Identifier> parent, AdvancementRequirements requirements) {
}

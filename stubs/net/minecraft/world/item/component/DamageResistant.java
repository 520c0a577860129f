// Stand-in for Minecraft's DamageResistant component: damage types (e.g. fire) an item entity ignores.
package net.minecraft.world.item.component;

import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

public record DamageResistant(TagKey<DamageType> types) {
}

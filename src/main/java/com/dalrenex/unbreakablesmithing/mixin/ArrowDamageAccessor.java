/*
 * Exposes the arrow's private baseDamage field as a getter that callers reach by casting an arrow
 * to this interface.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractArrow.class)
public interface ArrowDamageAccessor {
    @Accessor("baseDamage")
    double smithingProgression$baseDamage();
}

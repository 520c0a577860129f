/*
 * Exposes the entity's shared flag setter, so code can turn a shared flag bit on or off by its
 * index.
 */
package com.dalrenex.orelanterns.mixin;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Entity.class)
public interface EntityGlowAccess {
    @Invoker("setSharedFlag") void lanterns$sharedFlag(int flag, boolean enabled);
}

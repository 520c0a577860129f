/*
 * Exposes the zombie villager's private startConverting method so other code can begin a cure,
 * passing the converter's UUID and the delay.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import java.util.UUID;

import net.minecraft.world.entity.monster.zombie.ZombieVillager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ZombieVillager.class)
public interface BandageZombieCureAccess {
    @Invoker("startConverting")
    void smithing$startConverting(UUID converter, int conversionDelay);
}

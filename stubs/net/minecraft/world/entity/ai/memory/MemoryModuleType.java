// Stand-in for Minecraft's MemoryModuleType: a kind of value a mob's brain can remember.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.LivingEntity;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = new MemoryModuleType<>("attack_target");
    public static final MemoryModuleType<LivingEntity> ROAR_TARGET = new MemoryModuleType<>("roar_target");
    private final String name;

    public MemoryModuleType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}

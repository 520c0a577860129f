// Stand-in for Minecraft's DamageTypes: keys of the vanilla damage types, registered into the data registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface DamageTypes {
    ResourceKey<DamageType> IN_FIRE = create("in_fire", "inFire", 0.1F);
    ResourceKey<DamageType> ON_FIRE = create("on_fire", "onFire", 0.0F);
    ResourceKey<DamageType> LAVA = create("lava", "lava", 0.1F);
    ResourceKey<DamageType> FALL = create("fall", "fall", 0.0F);
    ResourceKey<DamageType> DROWN = create("drown", "drown", 0.0F);
    ResourceKey<DamageType> STARVE = create("starve", "starve", 0.0F);
    ResourceKey<DamageType> GENERIC = create("generic", "generic", 0.0F);
    ResourceKey<DamageType> GENERIC_KILL = create("generic_kill", "genericKill", 0.0F);
    ResourceKey<DamageType> MAGIC = create("magic", "magic", 0.0F);
    ResourceKey<DamageType> INDIRECT_MAGIC = create("indirect_magic", "indirectMagic", 0.0F);
    ResourceKey<DamageType> WITHER = create("wither", "wither", 0.0F);
    ResourceKey<DamageType> DRAGON_BREATH = create("dragon_breath", "dragonBreath", 0.0F);
    ResourceKey<DamageType> MOB_ATTACK = create("mob_attack", "mob", 0.1F);
    ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack", "player", 0.1F);
    ResourceKey<DamageType> ARROW = create("arrow", "arrow", 0.1F);
    ResourceKey<DamageType> MOB_PROJECTILE = create("mob_projectile", "mob", 0.1F);
    ResourceKey<DamageType> EXPLOSION = create("explosion", "explosion", 0.1F);
    ResourceKey<DamageType> PLAYER_EXPLOSION = create("player_explosion", "explosion.player", 0.1F);
    ResourceKey<DamageType> THORNS = create("thorns", "thorns", 0.1F);

    /** Registers the vanilla type (as the game's data pack would) the first time its key is made. */
    private static ResourceKey<DamageType> create(String path, String msgId, float exhaustion) {
        Registry<DamageType> registry = BuiltInRegistries.dataRegistry(Registries.DAMAGE_TYPE);
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(path));
        if (registry.get(key).isEmpty()) Registry.register(registry, key, new DamageType(msgId, exhaustion));
        return key;
    }
}

// Stand-in for Minecraft's DefaultAttributes: which attributes each living entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    /**
     * Only the types put in the static block below have defaults in this stub, and put lets other
     * code add or replace entries; Minecraft's own table is fixed and lists every living entity
     * type.
     */
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        put(EntityType.PLAYER, Player.createAttributes().build());
        put(EntityType.MANNEQUIN, LivingEntity.createLivingAttributes().build());
        put(EntityType.WARDEN, Warden.createAttributes().build());
        put(EntityType.ZOMBIE, Zombie.createAttributes().build());
        put(EntityType.ZOMBIE_VILLAGER, Zombie.createAttributes().build());
        put(EntityType.VILLAGER, Villager.createAttributes().build());
        put(EntityType.CREEPER, Creeper.createAttributes().build());
        put(EntityType.GHAST, Ghast.createAttributes().build());
        put(EntityType.ENDER_DRAGON, EnderDragon.createAttributes().build());
        put(EntityType.PHANTOM, Monster.createMonsterAttributes().add(Attributes.ATTACK_DAMAGE, 6.0).build());
        put(EntityType.PILLAGER, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.35).add(Attributes.MAX_HEALTH, 24.0).add(Attributes.ATTACK_DAMAGE, 5.0).build());
        put(EntityType.PIGLIN_BRUTE, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 50.0).add(Attributes.MOVEMENT_SPEED, 0.35).add(Attributes.ATTACK_DAMAGE, 7.0).build());
        put(EntityType.WITHER_SKELETON, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25).build());
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) throw new IllegalStateException("No default attributes for entity type " + EntityType.getKey(type));
        return supplier;
    }

    public static boolean hasSupplier(EntityType<?> type) { return SUPPLIERS.containsKey(type); }

    /** Adds (or replaces) a type's default attributes; Fabric's FabricDefaultAttributeRegistry calls this. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
}

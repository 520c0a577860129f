// Stand-in for Minecraft's EntityTypes: named access to vanilla entity types (registered by EntityType); mods add theirs at its load.
package net.minecraft.world.entity;

import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.player.Player;

public class EntityTypes {
    public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY = EntityType.BLOCK_DISPLAY;
    public static final EntityType<Mannequin> MANNEQUIN = EntityType.MANNEQUIN;
    public static final EntityType<Player> PLAYER = EntityType.PLAYER;
    public static final EntityType<Warden> WARDEN = EntityType.WARDEN;
    public static final EntityType<Zombie> ZOMBIE = EntityType.ZOMBIE;
    public static final EntityType<ZombieVillager> ZOMBIE_VILLAGER = EntityType.ZOMBIE_VILLAGER;
}

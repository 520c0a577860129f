// Stand-in for Minecraft's Ghast: the floating nether mob (here with its type and attributes).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Ghast extends Mob {
    /**
     * No fireball goal here, unlike Minecraft's ghast.
     */
    public Ghast(EntityType<? extends Ghast> type, Level level) {
        super(type, level);
        xpReward = 5;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.FOLLOW_RANGE, 100.0);
    }

    @Override protected double getDefaultGravity() { return 0.0; }
}

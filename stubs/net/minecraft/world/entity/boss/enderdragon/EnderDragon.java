// Stand-in for Minecraft's EnderDragon: the End's boss; its death is a 200-tick animation that ends in a shower of experience.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EnderDragon extends Mob {
    public int dragonDeathTime;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    public static AttributeSupplier.Builder createAttributes() { return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 200.0); }

    @Override
    protected void tickDeath() {
        dragonDeathTime++;
        setDeltaMovement(Vec3.ZERO);
        if (dragonDeathTime == 200 && level() instanceof ServerLevel level) {
            // The whole 12000 comes at once here; Minecraft spreads it over the last ticks and
            // gives 500 after the first kill.
            ExperienceOrb.award(level, position(), 12000);
            remove(RemovalReason.KILLED);
        }
    }
}

// Stand-in for Minecraft's PanicGoal: a hurt or burning mob runs to a random nearby spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class PanicGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    protected boolean shouldPanic() { return mob.getLastHurtByMob() != null || mob.isOnFire(); }
    @Override public boolean canUse() { return shouldPanic(); }
    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }

    @Override
    public void start() {
        var random = mob.getRandom();
        // Any spot within 5 blocks on x and z, unchecked, where Minecraft searches for a walkable
        // one.
        mob.getNavigation().moveTo(mob.getX() + random.nextInt(11) - 5, mob.getY(), mob.getZ() + random.nextInt(11) - 5, speedModifier);
    }
}

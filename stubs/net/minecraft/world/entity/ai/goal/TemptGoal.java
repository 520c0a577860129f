// Stand-in for Minecraft's TemptGoal: follows a nearby player holding a tempting item.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class TemptGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final Predicate<ItemStack> items;
    /**
     * Never read here; in Minecraft it ends the goal when a close player moves or turns sharply.
     */
    private final boolean canScare;
    protected Player player;
    private int calmDown;

    public TemptGoal(PathfinderMob mob, double speedModifier, Predicate<ItemStack> items, boolean canScare) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.items = items;
        this.canScare = canScare;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private boolean shouldFollow(Player p) { return !p.isSpectator() && (items.test(p.getMainHandItem()) || items.test(p.getOffhandItem())); }

    @Override
    public boolean canUse() {
        if (calmDown > 0) { calmDown--; return false; }
        // Fixed 10-block range here; Minecraft reads the mob's tempt_range attribute.
        player = mob.level().getEntitiesOfClass(Player.class, mob.getBoundingBox().inflate(10.0), this::shouldFollow)
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return player != null;
    }

    @Override public boolean canContinueToUse() { return player.isAlive() && shouldFollow(player) && mob.distanceToSqr(player) < 100.0; }

    @Override
    public void stop() {
        player = null;
        mob.getNavigation().stop();
        calmDown = reducedTickDelay(100);
    }

    @Override
    public void tick() {
        mob.getLookControl().setLookAt(player, mob.getMaxHeadYRot() + 20, mob.getMaxHeadXRot());
        if (mob.distanceToSqr(player) < 6.25) mob.getNavigation().stop();
        else mob.getNavigation().moveTo(player, speedModifier);
    }
}

// Stand-in for Minecraft's Phantom: a flying mob that circles an anchor point and swoops at players it targets.
package net.minecraft.world.entity.monster;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Phantom extends Mob {
    private Vec3 moveTargetPoint = Vec3.ZERO;
    private BlockPos anchorPoint = BlockPos.ZERO;
    private boolean swooping;

    public Phantom(EntityType<? extends Phantom> type, Level level) {
        super(type, level);
        xpReward = 5;
        setNoGravity(true);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new PhantomAttackStrategyGoal());
        goalSelector.addGoal(2, new PhantomSweepAttackGoal());
        goalSelector.addGoal(3, new PhantomCircleAroundAnchorGoal());
        targetSelector.addGoal(1, new PhantomAttackPlayerTargetGoal());
    }

    @Override public void tick() { super.tick(); }

    /** Flies towards the move target point, turning to face it. */
    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        Vec3 to = moveTargetPoint.subtract(position());
        if (to.lengthSqr() < 1.0E-4) return;
        setDeltaMovement(getDeltaMovement().scale(0.8).add(to.normalize().scale(0.1)));
        setYRot((float) Math.toDegrees(Math.atan2(-to.x, to.z)));
    }

    private void setAnchorAboveTarget() {
        LivingEntity target = getTarget();
        if (target != null) anchorPoint = target.blockPosition().above(20 + random.nextInt(20));
    }

    /** Circles until the next swoop is due, then swoops. */
    class PhantomAttackStrategyGoal extends Goal {
        private int nextSweepTick;

        @Override public boolean canUse() { LivingEntity target = getTarget(); return target != null && canAttack(target); }
        @Override public void start() { nextSweepTick = 10; swooping = false; setAnchorAboveTarget(); }
        @Override public void stop() { anchorPoint = blockPosition().above(5); }

        @Override
        public void tick() {
            if (swooping || --nextSweepTick > 0) return;
            swooping = true;
            setAnchorAboveTarget();
            nextSweepTick = (8 + Phantom.this.random.nextInt(4)) * 20;
        }
    }

    /** Dives at the target and bites it on contact. */
    class PhantomSweepAttackGoal extends Goal {
        private boolean isScaredOfCat;

        PhantomSweepAttackGoal() { setFlags(EnumSet.of(Goal.Flag.MOVE)); }

        @Override public boolean canUse() { return getTarget() != null && swooping; }

        @Override
        public boolean canContinueToUse() {
            LivingEntity target = getTarget();
            // isScaredOfCat is never set here, so cats never break off the dive; Minecraft's
            // phantom checks for nearby cats and flees.
            return target != null && target.isAlive() && !isScaredOfCat && !(target instanceof Player p && (p.isSpectator() || p.isCreative())) && canUse();
        }

        @Override
        public void stop() {
            Phantom.this.setTarget(null);
            swooping = false;
        }

        @Override
        public void tick() {
            LivingEntity target = Phantom.this.getTarget();
            if (target == null) return;
            moveTargetPoint = new Vec3(target.getX(), target.getY(0.5), target.getZ());
            if (getBoundingBox().inflate(0.2).intersects(target.getBoundingBox())) {
                doHurtTarget(getServerLevel(Phantom.this), target);
                swooping = false;
            } else if (horizontalCollision || hurtTime > 0) swooping = false;
        }
    }

    /** Circles around the anchor point. */
    class PhantomCircleAroundAnchorGoal extends Goal {
        private float angle;

        PhantomCircleAroundAnchorGoal() { setFlags(EnumSet.of(Goal.Flag.MOVE)); }

        @Override public boolean canUse() { return getTarget() == null || !swooping; }
        @Override public void start() { if (anchorPoint.equals(BlockPos.ZERO)) anchorPoint = blockPosition().above(5); }

        @Override
        public void tick() {
            angle += 0.1F;
            // The circle has a fixed 15-block radius at anchor height here; Minecraft's phantom
            // varies its radius and height at random.
            moveTargetPoint = Vec3.atLowerCornerOf(anchorPoint).add(15.0 * Math.cos(angle), 0.0, 15.0 * Math.sin(angle));
        }
    }

    /** Every second, targets the nearest attackable player below it. */
    class PhantomAttackPlayerTargetGoal extends Goal {
        private int nextScanTick = 20;

        @Override
        public boolean canUse() {
            if (--nextScanTick > 0) return false;
            nextScanTick = 60;
            // Picks the nearest player here; Minecraft's phantom takes the highest player it can
            // attack.
            Player player = level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(16.0, 64.0, 16.0), p -> canAttack(p))
                    .stream().min(Comparator.comparingDouble(Phantom.this::distanceToSqr)).orElse(null);
            if (player != null) setTarget(player);
            return player != null;
        }

        @Override public boolean canContinueToUse() { LivingEntity target = getTarget(); return target != null && canAttack(target); }
    }
}

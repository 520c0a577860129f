/*
 * Steers a phantom that has a living target out of two stuck situations, checked after each server
 * tick. Sustained ceiling contact starts a search for a nearby open point lower down and to the
 * side, which then becomes the movement target for a limited number of ticks. Sustained contact
 * near the terrain surface starts a climb that keeps pushing the target ahead and upward. Both set
 * anchorPoint and overwrite moveTargetPoint while active, and smithing$recovering reports either
 * one to the sweep attack goal. Losing the target clears all of this state.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.PhantomRecovery;
import com.dalrenex.unbreakablesmithing.SPConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Phantom.class)
public abstract class PhantomRecoveryMixin implements PhantomRecovery {
    @Shadow
    private BlockPos anchorPoint;

    @Shadow
    private Vec3 moveTargetPoint;

    /**
     * Consecutive ticks spent supported within 3 blocks of the surface.
     */
    @Unique
    private int smithing$groundTicks;

    /**
     * Remaining ticks of upward steering once ground recovery starts.
     */
    @Unique
    private int smithing$climbTicks;

    /**
     * Consecutive ticks with the space half a block above blocked.
     */
    @Unique
    private int smithing$ceilingTicks;

    /**
     * Remaining ticks of steering toward smithing$escapePoint; no new exit is searched for while
     * this is non-zero.
     */
    @Unique
    private int smithing$escapeTicks;

    @Unique
    private Vec3 smithing$escapePoint;

    @Override
    public boolean smithing$recovering() {
        // Read by the sweep attack goal, which holds off swooping while either kind of steering is
        // running.
        return smithing$climbTicks > 0 || smithing$escapeTicks > 0;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void smithing$groundRecovery(CallbackInfo ci) {
        Phantom phantom = (Phantom) (Object) this;
        if (!(phantom.level() instanceof ServerLevel level) || phantom.isNoAi()) {
            return;
        }

        LivingEntity target = phantom.getTarget();
        if (target == null || !target.isAlive() || !phantom.canAttack(target)) {
            smithing$groundTicks = 0;
            smithing$climbTicks = 0;
            smithing$ceilingTicks = 0;
            smithing$escapeTicks = 0;
            smithing$escapePoint = null;
            return;
        }

        BlockPos pos = phantom.blockPosition();
        // The counters are kept, not reset, while the chunk is unloaded.
        if (!level.hasChunkAt(pos)) {
            return;
        }

        boolean ceilingContact = !level.noCollision(phantom, phantom.getBoundingBox().move(0, 0.5, 0));
        smithing$ceilingTicks = ceilingContact ? smithing$ceilingTicks + 1 : 0;
        // A new exit is sought only when no escape is running. If none is found the counter still
        // restarts, so the search repeats after another full threshold.
        if (SPConfig.b("Phantom ceiling recovery") && smithing$ceilingTicks >= SPConfig.i("Phantom ceiling stuck threshold") && smithing$escapeTicks == 0) {
            smithing$ceilingTicks = 0;
            smithing$escapePoint = smithing$findCeilingExit(level, phantom);
            if (smithing$escapePoint != null) {
                smithing$escapeTicks = SPConfig.i("Phantom recovery steering duration");
                smithing$groundTicks = 0;
                smithing$climbTicks = 0;
                anchorPoint = BlockPos.containing(smithing$escapePoint);
            }
        }

        if (smithing$escapeTicks > 0) {
            smithing$groundTicks = 0;
            // 2.25 is 1.5 squared, so the escape ends within 1.5 blocks of the point. Because of
            // short-circuiting, the countdown only runs while the phantom is farther away.
            if (phantom.position().distanceToSqr(smithing$escapePoint) < 2.25 || --smithing$escapeTicks == 0) {
                smithing$escapeTicks = 0;
                smithing$escapePoint = null;
            } else {
                // Returning here skips the ground checks for the whole escape.
                moveTargetPoint = smithing$escapePoint;
                return;
            }
        }

        if (ceilingContact) {
            smithing$climbTicks = 0;
            smithing$groundTicks = 0;
            return;
        }

        // Top of the motion-blocking blocks in this column.
        int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
        boolean supported = phantom.onGround() || phantom.horizontalCollision || phantom.verticalCollision;
        smithing$groundTicks = phantom.getY() <= surface + 3 && supported ? smithing$groundTicks + 1 : 0;
        if (SPConfig.b("Phantom ground recovery") && smithing$groundTicks >= SPConfig.i("Phantom ground stuck threshold")) {
            smithing$groundTicks = 0;
            smithing$climbTicks = SPConfig.i("Phantom recovery steering duration");
            // The anchor is set 20 blocks above the higher of the surface and the target.
            anchorPoint = BlockPos.containing(phantom.getX(), Math.max(surface, target.getY()) + 20, phantom.getZ());
        }

        if (smithing$climbTicks <= 0) {
            return;
        }

        // The climb ends once the phantom is more than 10 blocks above the surface.
        if (phantom.getY() > surface + 10) {
            smithing$climbTicks = 0;
            return;
        }

        smithing$climbTicks--;
        double yaw = Math.toRadians(phantom.getYRot());
        // Aims 8 blocks ahead along the facing yaw, and at least 8 blocks above the surface and 6
        // above the phantom. At yaw 0 the point lies 8 blocks toward positive z.
        moveTargetPoint = new Vec3(phantom.getX() - Math.sin(yaw) * 8, Math.max(surface + 8, phantom.getY() + 6), phantom.getZ() + Math.cos(yaw) * 8);
    }

    @Unique
    private static Vec3 smithing$findCeilingExit(ServerLevel level, Phantom phantom) {
        Vec3 fallback = null;
        // Distances 4, 8, 12 and then 1 are tried in that order, and at each distance drops of 2, 4
        // and then 1 block. The first reachable point is kept as a fallback, but a point with 6
        // blocks of clear headroom is preferred.
        for (int distance : new int[]{4, 8, 12, 1}) {
            for (int drop : new int[]{2, 4, 1}) {
                // Eight directions, 45 degrees apart, starting along positive x.
                for (int direction = 0; direction < 8; direction++) {
                    double angle = direction * Math.PI / 4;
                    double dx = Math.cos(angle) * distance;
                    double dz = Math.sin(angle) * distance;
                    Vec3 point = phantom.position().add(dx, -drop, dz);
                    if (!level.hasChunkAt(BlockPos.containing(point)) || !smithing$clearRoute(level, phantom, dx, -drop, dz)) {
                        continue;
                    }
                    if (fallback == null) {
                        fallback = point;
                    }

                    boolean headroom = true;
                    for (int up = 1; up <= 6; up++) {
                        // For headroom, the bounding box at the point, shifted 1 to 6 blocks up,
                        // must be free at every step.
                        if (!level.noCollision(phantom, phantom.getBoundingBox().move(dx, -drop + up, dz))) {
                            headroom = false;
                            break;
                        }
                    }

                    if (headroom) {
                        return point;
                    }
                }
            }
        }

        // Null when no distance, drop and direction gives a clear route.
        return fallback;
    }

    @Unique
    private static boolean smithing$clearRoute(ServerLevel level, Phantom phantom, double dx, double dy, double dz) {
        // Samples the path about every half block. A move of 4 sideways and 2 down is sqrt(20),
        // about 4.47 long, which gives 9 steps.
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 2);
        for (int step = 1; step <= steps; step++) {
            double fraction = (double) step / steps;
            AABB box = phantom.getBoundingBox().move(dx * fraction, dy * fraction, dz * fraction);
            // A sample whose centre lies in an unloaded chunk counts as blocked.
            if (!level.hasChunkAt(BlockPos.containing(box.getCenter()))) {
                return false;
            }

            if (!level.noCollision(phantom, box)) {
                return false;
            }
        }

        return true;
    }
}

/*
 * Lets a fire-sticks item light fire in one of three ways, tried in a fixed order: prime a TNT
 * block, light an unlit campfire, or turn a grounded log item into a lit campfire. canStart,
 * charging and ignite all use this same order, so the target that gets smoke while charging is the
 * one ignite attempts. Every lookup is recomputed from the player's current aim on each call and
 * nothing is kept between calls, so the target can change between charging and ignition.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class CampfireIgnition {
    public static final int CHARGE_TICKS = 40;

    // Nearest grounded log item within reach whose center lies close to the player's line of sight.
    public static ItemEntity target(Player player) {
        Vec3 eye=player.getEyePosition(); Vec3 look=player.getLookAngle();
        return player.level().getEntitiesOfClass(ItemEntity.class,player.getBoundingBox().inflate(3.0),e->e.isAlive()&&e.getItem().is(ItemTags.LOGS)&&e.onGround()&&player.distanceToSqr(e)<=9.0).stream()
            .filter(e->{Vec3 v=e.getBoundingBox().getCenter().subtract(eye);double p=v.dot(look);return p>0&&p<=3.5&&v.subtract(look.scale(p)).lengthSqr()<0.49;})
            .filter(player::hasLineOfSight).min(Comparator.comparingDouble(player::distanceToSqr)).orElse(null);
    }

    /**
     * A dirt path is lower than a full block, so an item resting on it can report the path's own
     * position; the campfire then goes one block above instead of replacing the path.
     */
    public static BlockPos placement(Player player, ItemEntity entity) { BlockPos pos=entity.blockPosition(); return player.level().getBlockState(pos).is(Blocks.DIRT_PATH)?pos.above():pos; }

    public static BlockPos tntTarget(Player player) {
        // Both block lookups ray-cast 3.5 blocks while ignoring fluids, and give null unless a
        // block was hit.
        HitResult h = player.pick(3.5, 1f, false);
        if (!(h instanceof BlockHitResult b) || h.getType() != HitResult.Type.BLOCK) return null;
        BlockPos pos = b.getBlockPos(); Level level = player.level();
        // On a client level the TNT_EXPLODES rule is not checked, so the client can see a TNT
        // target that the server would reject.
        return level.getBlockState(pos).is(Blocks.TNT)&&level.getWorldBorder().isWithinBounds(pos)&&level.mayInteract(player,pos)&&(!(level instanceof ServerLevel s)||s.getGameRules().get(GameRules.TNT_EXPLODES))?pos:null;
    }

    public static BlockPos campfireTarget(Player player) {
        HitResult h = player.pick(3.5, 1f, false);
        if (!(h instanceof BlockHitResult b) || h.getType() != HitResult.Type.BLOCK) return null;
        BlockPos pos=b.getBlockPos(); Level level=player.level(); BlockState state=level.getBlockState(pos);
        return state.getBlock() instanceof CampfireBlock&&!state.getValue(CampfireBlock.LIT)&&!state.getValue(CampfireBlock.WATERLOGGED)&&level.getWorldBorder().isWithinBounds(pos)&&level.mayInteract(player,pos)?pos:null;
    }

    /**
     * A log only counts if its placement spot also passes valid.
     */
    public static boolean canStart(Player player) { if(tntTarget(player)!=null||campfireTarget(player)!=null) return true; ItemEntity entity=target(player); return entity!=null&&valid(player,placement(player,entity)); }
    /**
     * The spot must be replaceable, fluid-free and inside the border, and it must sit on a dirt
     * path or on a block with a sturdy top face.
     */
    private static boolean valid(Player player, BlockPos pos) { Level l=player.level(); BlockPos base=pos.below(); return l.getWorldBorder().isWithinBounds(pos)&&l.getBlockState(pos).canBeReplaced()&&l.getFluidState(pos).isEmpty()&&(l.getBlockState(base).is(Blocks.DIRT_PATH)||l.getBlockState(base).isFaceSturdy(l,base,Direction.UP))&&l.mayInteract(player,pos); }

    public static boolean ignite(Player player, ItemStack stack) {
        if (!(player.level() instanceof ServerLevel level)||!stack.is(TemplateItems.FIRE_STICKS)) return false;
        BlockPos pos = tntTarget(player);
        if (pos != null) {
            // Durability is charged before the roll, so failed attempts also cost one point;
            // instabuild players pay nothing.
            if (!player.getAbilities().instabuild) stack.hurtAndBreak(1, player, player.getUsedItemHand());
            // nextFloat lies in [0,1), so 0.10 and above fails. That gives a 10% chance to prime
            // TNT, against 60% in both campfire cases. A miss plays a quiet, low-pitched flint
            // sound.
            if (player.getRandom().nextFloat() >= 0.10f) { level.playSound(null, pos, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, .4f, .6f); return false; }
            if (!level.removeBlock(pos, false)) return false;
            // If the primed entity cannot be added, the TNT block that was just removed is put
            // back.
            if (!level.addFreshEntity(new PrimedTnt(level, pos.getX()+.5, pos.getY(), pos.getZ()+.5, player))) { level.setBlockAndUpdate(pos, Blocks.TNT.defaultBlockState()); return false; }
            level.playSound(null, pos, SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1f, 1f);
            level.gameEvent(player, GameEvent.PRIME_FUSE, pos);
            return true;
        }
        pos = campfireTarget(player);
        if (pos != null) {
            if (!player.getAbilities().instabuild) stack.hurtAndBreak(1, player, player.getUsedItemHand());
            if (player.getRandom().nextFloat() >= .60f) { level.playSound(null, pos, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, .4f, .6f); return false; }
            // Only LIT changes, so the campfire's facing and its other properties stay as they
            // were.
            if (!level.setBlockAndUpdate(pos, level.getBlockState(pos).setValue(CampfireBlock.LIT, true))) return false;
            level.playSound(null, pos, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 1f, 1f);
            level.sendParticles(ParticleTypes.FLAME, pos.getX()+.5, pos.getY()+.4, pos.getZ()+.5, 8, .2, .1, .2, .01);
            level.gameEvent(player, GameEvent.BLOCK_CHANGE, pos);
            return true;
        }
        ItemEntity entity = target(player); if (entity == null) return false; pos = placement(player, entity); if (!valid(player, pos)) return false;
        if (!player.getAbilities().instabuild) stack.hurtAndBreak(1, player, player.getUsedItemHand());
        if (player.getRandom().nextFloat() >= .60f) { level.playSound(null, pos, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, .4f, .6f); return false; }
        if (!level.setBlockAndUpdate(pos, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, true).setValue(CampfireBlock.FACING, player.getDirection()))) return false;
        // One log is used up. If some remain, they are moved to the first replaceable, fluid-free
        // horizontal neighbour and stopped there. If no neighbour is free, they stay where they
        // lie. An emptied entity is discarded.
        ItemStack remainingLogs = entity.getItem(); remainingLogs.shrink(1);
        // Move the remaining logs out of the new campfire onto a free neighbouring spot.
        if (!remainingLogs.isEmpty()) { entity.setItem(remainingLogs); for (Direction direction : Direction.Plane.HORIZONTAL) { BlockPos next=pos.relative(direction); if(level.getBlockState(next).canBeReplaced()&&level.getFluidState(next).isEmpty()){entity.setPos(next.getX()+.5,next.getY()+.2,next.getZ()+.5);entity.setDeltaMovement(Vec3.ZERO);break;}}}
        else entity.discard();
        level.playSound(null, pos, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 1f, 1f);
        level.sendParticles(ParticleTypes.FLAME, pos.getX()+.5, pos.getY()+.4, pos.getZ()+.5, 8, .2, .1, .2, .01);
        level.gameEvent(player, GameEvent.BLOCK_PLACE, pos);
        return true;
    }

    public static void charging(Player player, int ticks) {
        // Smoke appears only on the server and only when ticks is a multiple of 8 (0, 8, 16, …),
        // with two particles per puff.
        if (!(player.level() instanceof ServerLevel level) || ticks % 8 != 0) return;
        BlockPos tnt = tntTarget(player); if (tnt != null) { level.sendParticles(ParticleTypes.SMOKE, tnt.getX()+.5, tnt.getY()+1, tnt.getZ()+.5, 2, .1, .05, .1, .005); return; }
        BlockPos campfire = campfireTarget(player); if (campfire != null) { level.sendParticles(ParticleTypes.SMOKE, campfire.getX()+.5, campfire.getY()+.4, campfire.getZ()+.5, 2, .1, .05, .1, .005); return; }
        // For a log, the smoke rises from the item itself rather than from the planned campfire
        // spot.
        ItemEntity entity = target(player); if (entity != null) level.sendParticles(ParticleTypes.SMOKE, entity.getX(), entity.getY()+.2, entity.getZ(), 2, .1, .05, .1, .005);
    }
}

/*
 * Turns a removed smoker rack back into a campfire in two server-side steps that must be paired.
 * before() captures the rack's data and raises its preserveCampfire flag; after() lowers the flag
 * and, if asked, places the campfire with that data.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Puts a plain campfire back where a smoker rack was removed. */
public final class SmokerRemoval {
   public record Saved(SmokerRackEntity rack, BlockState fire, CompoundTag data) {
   }

   public static Saved before(Level level, BlockPos pos) {
      // Returns null on the client or when no rack entity is present, and after() then does
      // nothing.
      if (level.isClientSide() || !(level.getBlockEntity(pos) instanceof SmokerRackEntity rack)) return null;
      BlockState old = level.getBlockState(pos);
      BlockState fire = (old.getValue(SmokerRackBlock.SOUL_FIRE) ? Blocks.SOUL_CAMPFIRE : Blocks.CAMPFIRE)
         .defaultBlockState()
         .setValue(CampfireBlock.FACING, old.getValue(CampfireBlock.FACING))
         .setValue(CampfireBlock.LIT, old.getValue(CampfireBlock.LIT))
         .setValue(CampfireBlock.WATERLOGGED, old.getValue(CampfireBlock.WATERLOGGED))
         .setValue(CampfireBlock.SIGNAL_FIRE, old.getValue(CampfireBlock.SIGNAL_FIRE));
      CompoundTag data = rack.saveWithFullMetadata(level.registryAccess());
      // Relabelling the id makes loadStatic later build a campfire entity from the rack's saved
      // data.
      data.putString("id", "minecraft:campfire");
      rack.preserveCampfire = true;
      return new Saved(rack, fire, data);
   }

   public static void after(Level level, BlockPos pos, Saved saved, boolean place) {
      if (saved == null) return;
      // The flag is lowered even when place is false.
      saved.rack.preserveCampfire = false;
      if (!place) return;
      // The campfire is placed only where the spot is now air or water, so a block put there in
      // the meantime is never overwritten.
      if (level.getBlockState(pos).isAir() || level.getBlockState(pos).is(Blocks.WATER)) {
         level.setBlockAndUpdate(pos, saved.fire);
         BlockEntity entity = BlockEntity.loadStatic(pos, saved.fire, saved.data, level.registryAccess());
         if (entity != null) {
            entity.setLevel(level);
            level.setBlockEntity(entity);
            entity.setChanged();
            level.sendBlockUpdated(pos, saved.fire, saved.fire, Block.UPDATE_ALL);
         }
      }
   }
}

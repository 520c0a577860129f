/*
 * Converts a clicked campfire in place into a smoker rack, copying the campfire's block-state
 * properties and reloading its saved block-entity data into the new rack entity. All world changes
 * happen on the server; the client only reports success.
 */
package com.dalrenex.unbreakablesmithing;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Turns a clicked campfire into a smoker rack, carrying over its fire state and block data. */
public final class SmokerRackItem extends BlockItem {
   public SmokerRackItem(Item.Properties properties) {
      super(SmokerRack.BLOCK, properties);
   }

   @Override
   public InteractionResult useOn(UseOnContext context) {
      Level level = context.getLevel();
      BlockPos pos = context.getClickedPos();
      BlockState oldFire = level.getBlockState(pos);
      // Any CampfireBlock qualifies, soul campfires included, but a block that is already the rack
      // is rejected so a rack is never rebuilt onto itself.
      if (!(oldFire.getBlock() instanceof CampfireBlock) || oldFire.is(SmokerRack.BLOCK)) return InteractionResult.FAIL;
      Player player = context.getPlayer();
      if (player != null && !level.mayInteract(player, pos)) return InteractionResult.FAIL;

      // SOUL_FIRE records which kind of campfire was replaced, so SmokerRemoval can later put back
      // the same kind.
      BlockState state = SmokerRack.BLOCK.defaultBlockState()
         .setValue(CampfireBlock.FACING, oldFire.getValue(CampfireBlock.FACING))
         .setValue(CampfireBlock.LIT, oldFire.getValue(CampfireBlock.LIT))
         .setValue(CampfireBlock.WATERLOGGED, oldFire.getValue(CampfireBlock.WATERLOGGED))
         .setValue(CampfireBlock.SIGNAL_FIRE, oldFire.getValue(CampfireBlock.SIGNAL_FIRE))
         .setValue(SmokerRackBlock.SOUL_FIRE, oldFire.is(Blocks.SOUL_CAMPFIRE));
      if (!level.isClientSide()) {
         BlockEntity oldEntity = level.getBlockEntity(pos);
         CompoundTag oldData = oldEntity == null ? null : oldEntity.saveWithFullMetadata(level.registryAccess());
         if (oldEntity instanceof CampfireBlockEntity campfire) {
            // The campfire is emptied before the swap, so its cooking items exist only in oldData
            // and are carried over instead of being left behind. For the same reason, a failed
            // swap has to rebuild the old entity from oldData.
            campfire.clearContent();
         }

         if (!level.setBlockAndUpdate(pos, state)) {
            if (oldData != null) {
               BlockEntity oldBlockEntity = BlockEntity.loadStatic(pos, oldFire, oldData, level.registryAccess());
               if (oldBlockEntity != null) {
                  oldBlockEntity.setLevel(level);
                  level.setBlockEntity(oldBlockEntity);
               }
            }
            return InteractionResult.FAIL;
         }
         if (level.getBlockEntity(pos) instanceof SmokerRackEntity rack) {
            if (oldData != null) {
               // The campfire's data is relabelled with the rack's id and given an empty Rack
               // compound, so loadStatic builds a SmokerRackEntity from it. If that does not yield
               // a rack, the default entity created by the swap stays in place.
               oldData.putString("id", "smithing_progression:smoker_rack");
               oldData.put("Rack", new CompoundTag());
               if (BlockEntity.loadStatic(pos, state, oldData, level.registryAccess()) instanceof SmokerRackEntity loaded) {
                  loaded.setLevel(level);
                  level.setBlockEntity(loaded);
                  rack = loaded;
               }
            }
            rack.markSharedFire();
            // sendBlockUpdated pushes the new state and the replaced entity's data to clients.
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
         }
         level.playSound(null, pos, SoundEvents.STONE_PLACE, SoundSource.BLOCKS, 1, 1);
         // Only creative players keep the item; placements with no player use it up as well.
         if (player == null || !player.isCreative()) context.getItemInHand().shrink(1);
      }
      return InteractionResult.SUCCESS;
   }
}

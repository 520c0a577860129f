package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.FiberHarvest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Block.class)
public abstract class FiberPlantDropsMixin {
    /**
     * Every block drop passes through here so FiberHarvest can see what a plant dropped during a
     * tracked break.
     */
    @Inject(method = "popResource", at = @At("HEAD"))
    private static void smithing$plantDrop(Level level, BlockPos pos, ItemStack stack, CallbackInfo callback) {
        FiberHarvest.dropped(level, pos, stack);
    }

    /**
     * The face variant skips the method above, so it needs its own hook.
     */
    @Inject(method = "popResourceFromFace", at = @At("HEAD"))
    private static void smithing$plantFaceDrop(Level level, BlockPos pos, Direction face, ItemStack stack, CallbackInfo callback) {
        FiberHarvest.dropped(level, pos, stack);
    }
}

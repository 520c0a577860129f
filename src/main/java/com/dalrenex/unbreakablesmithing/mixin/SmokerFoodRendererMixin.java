/*
 * Registers a renderer for SmokerRack.TYPE in the BlockEntityRenderers provider map once the
 * class's static initializer finishes. The CampfireRenderer constructor serves as the provider, so
 * rack block entities are drawn by the campfire renderer.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.SmokerRack;

import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.CampfireRenderer;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockEntityRenderers.class)
public abstract class SmokerFoodRendererMixin {
    @Shadow @Final private static Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS;

    /**
     * TAIL runs after vanilla has filled the map, so this entry is added alongside vanilla's
     * entries.
     */
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void smithing$food(CallbackInfo callback) {
        // The raw cast lets the campfire renderer's constructor stand in for a provider of the
        // rack's block entity type, whose generic types would not otherwise match.
        PROVIDERS.put(SmokerRack.TYPE, (BlockEntityRendererProvider) CampfireRenderer::new);
    }
}

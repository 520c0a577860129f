/*
 * Adds RepairStationRenderer for the Maintenance.TYPE block entity type to the renderer provider
 * map once BlockEntityRenderers has filled that map in its static initializer.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.Maintenance;
import com.dalrenex.unbreakablesmithing.client.RepairStationRenderer;

import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockEntityRenderers.class)
public abstract class RepairRendererRegistrationMixin {

    @Shadow @Final private static Map<BlockEntityType<?>,
            BlockEntityRendererProvider<?, ?>> PROVIDERS;

    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void smithing$repair(CallbackInfo ci) {
        // At the end of the static initializer, vanilla's entries are already present; put
        // replaces any provider already mapped to the same type, and the raw cast lets the
        // constructor reference fit the wildcard-typed map.
        PROVIDERS.put(Maintenance.TYPE, (BlockEntityRendererProvider) RepairStationRenderer::new);
    }
}

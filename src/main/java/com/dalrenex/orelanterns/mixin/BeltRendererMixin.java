/*
 * Hooks the avatar renderer in two places. At construction it keeps the block model resolver and
 * appends a belt layer to the renderer's layer list. At the end of each render state extraction it
 * fills the state's belt model from the lantern the player wears. The model is cleared on every
 * extraction, and it stays empty for non-player avatars, for a Trinkets slot that is not visible,
 * and for any worn stack that is not a lantern item.
 */
package com.dalrenex.orelanterns.mixin;

import com.dalrenex.orelanterns.BeltLanterns;
import com.dalrenex.orelanterns.Lanterns;
import com.dalrenex.orelanterns.client.BeltLayer;
import com.dalrenex.orelanterns.client.BeltRenderAccess;
import com.dalrenex.orelanterns.compat.TrinketsBridge;

import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds the belt layer to the avatar renderer and fills its model state on extraction. */
@Mixin(AvatarRenderer.class)
public abstract class BeltRendererMixin {
    @Unique private BlockModelResolver oreLanterns$resolver;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void oreLanterns$init(final EntityRendererProvider.Context context, final boolean slim, final CallbackInfo ci) {
        // Stored for the extraction hook below, which reads it on every frame after construction.
        oreLanterns$resolver = context.getBlockModelResolver();
        ((LivingLayerAccess)this).oreLanterns$layers().add(new BeltLayer((RenderLayerParent)(Object)this));
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;"
        + "Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V",
        at = @At("TAIL"))
    private void oreLanterns$extract(final Avatar entity, final AvatarRenderState state, final float partialTick, final CallbackInfo ci) {
        final BlockModelRenderState model = ((BeltRenderAccess)state).oreLanterns$model();
        // Clearing comes before every early return, so a reused state never keeps the lantern from
        // an earlier avatar.
        model.clear();
        if (!(entity instanceof Player player)
            || (BeltLanterns.TRINKETS && !TrinketsBridge.visible(player))) return;
        final ItemStack stack = BeltLanterns.worn(player);
        if (!(stack.getItem() instanceof Lanterns.LanternItem item)) return;
        // Only the lantern block's default state is resolved, so which block the item places
        // decides the model, not any other data on the stack.
        oreLanterns$resolver.update(model, item.getBlock().defaultBlockState(), BlockDisplayContext.create());
    }
}

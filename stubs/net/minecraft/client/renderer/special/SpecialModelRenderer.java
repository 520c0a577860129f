// Stand-in for Minecraft's SpecialModelRenderer: an item model drawn by code (shields, banners) from an argument taken from the stack.
package net.minecraft.client.renderer.special;

import java.util.function.Consumer;

import org.joml.Vector3fc;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

public interface SpecialModelRenderer<T> {
    void submit(T argument, PoseStack pose, SubmitNodeCollector collector, int packedLight, int packedOverlay, boolean glint, int outlineColor);

    T extractArgument(ItemStack stack);

    default void getExtents(Consumer<Vector3fc> output) {
    }

    interface Unbaked<T> {
        SpecialModelRenderer<T> bake(BakingContext context);

        MapCodec<? extends Unbaked<T>> type();
    }

    record BakingContext() {
    }
}

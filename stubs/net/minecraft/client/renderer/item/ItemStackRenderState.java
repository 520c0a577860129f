// Stand-in for Minecraft's ItemStackRenderState: the item (and display context) resolved for a frame, submitted as an item draw.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    ItemStack stack = ItemStack.EMPTY;
    ItemDisplayContext displayContext = ItemDisplayContext.NONE;

    public void clear() { stack = ItemStack.EMPTY; }
    public boolean isEmpty() { return stack.isEmpty(); }
    public ItemStack stack() { return stack; }

    public void submit(PoseStack pose, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        if (!stack.isEmpty()) collector.submitItem(pose, stack, displayContext, light, overlay, outlineColor);
    }
}

// Stand-in for Fabric API's FabricCreativeModeTabOutput: the item list of a creative tab being built, open to additions.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class FabricCreativeModeTabOutput {
    private final List<ItemStack> items;

    public FabricCreativeModeTabOutput(List<ItemStack> items) { this.items = items; }

    public void accept(ItemStack stack) { items.add(stack); }
    public void accept(ItemLike item) { accept(new ItemStack(item)); }
    public void prepend(ItemStack stack) { items.addFirst(stack); }
    public void prepend(ItemLike item) { prepend(new ItemStack(item)); }
}

// Stand-in for Minecraft's DispenserBlockEntity: the dispenser's nine slots, one picked at random to fire.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class DispenserBlockEntity extends BaseContainerBlockEntity {
    private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);

    public DispenserBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityTypes.DISPENSER, pos, state); }

    /** A random non-empty slot, or -1 when the dispenser is empty. */
    public int getRandomSlot(RandomSource random) {
        int slot = -1;
        for (int i = 0, seen = 0; i < items.size(); i++) if (!items.get(i).isEmpty() && random.nextInt(++seen) == 0) slot = i;
        return slot;
    }

    @Override public int getContainerSize() { return items.size(); }
    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected void setItems(NonNullList<ItemStack> items) { this.items = items; }
    @Override protected Component getDefaultName() { return Component.translatable("container.dispenser"); }
    /**
     * Returns null in this stub, so no screen can open, whereas Minecraft's dispenser returns a
     * DispenserMenu over its nine slots.
     */
    @Override protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) { return null; }
}

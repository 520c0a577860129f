// Stand-in for Minecraft's HopperBlockEntity: five slots; every 8 ticks it pulls one item from the container above, through that container's bottom face.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class HopperBlockEntity extends BaseContainerBlockEntity {
    private NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);
    private int cooldownTime;

    public HopperBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityTypes.HOPPER, pos, state); }

    /**
     * The state argument is ignored, and the hopper only pulls from a container block entity above
     * it. Minecraft's hopper also pushes items into the container it faces, picks up dropped item
     * entities above it, and does nothing while its enabled property is false.
     */
    public static void pushItemsTick(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        if (--hopper.cooldownTime > 0) return;
        hopper.cooldownTime = 0;
        if (level.getBlockEntity(pos.above()) instanceof Container source && suckInItems(source, hopper)) hopper.cooldownTime = 8;
    }

    /** Moves one item of the first slot the source offers downwards into the hopper. */
    private static boolean suckInItems(Container source, HopperBlockEntity hopper) {
        for (int slot = 0; slot < source.getContainerSize(); slot++) {
            ItemStack stack = source.getItem(slot);
            if (stack.isEmpty() || source instanceof WorldlyContainer sided && !(contains(sided.getSlotsForFace(Direction.DOWN), slot) && sided.canTakeItemThroughFace(slot, stack, Direction.DOWN))) continue;
            for (int i = 0; i < hopper.items.size(); i++) {
                ItemStack into = hopper.items.get(i);
                if (into.isEmpty()) hopper.items.set(i, source.removeItem(slot, 1));
                else if (ItemStack.isSameItemSameComponents(into, stack) && into.getCount() < into.getMaxStackSize()) into.grow(source.removeItem(slot, 1).getCount());
                else continue;
                source.setChanged();
                hopper.setChanged();
                return true;
            }
        }
        return false;
    }

    private static boolean contains(int[] slots, int slot) { for (int s : slots) if (s == slot) return true; return false; }

    @Override public int getContainerSize() { return items.size(); }
    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected void setItems(NonNullList<ItemStack> items) { this.items = items; }
    @Override protected Component getDefaultName() { return Component.translatable("container.hopper"); }
    /**
     * Returns null in this stub, whereas Minecraft returns a HopperMenu.
     */
    @Override protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) { return null; }
}

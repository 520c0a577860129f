// Stand-in for Minecraft's ItemCombinerMenu: a menu of input slots combined into one result slot (smithing, anvil).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ContainerLevelAccess access;
    protected final Player player;
    protected final Container inputSlots;
    protected final ResultContainer resultSlots = new ResultContainer();
    private final int resultSlotIndex;

    /** The definition's input slots, then the result slot, then the player's inventory. */
    public ItemCombinerMenu(MenuType<?> type, int containerId, Inventory inventory, ContainerLevelAccess access, ItemCombinerMenuSlotDefinition definition) {
        super(type, containerId);
        this.access = access;
        this.player = inventory.player;
        this.inputSlots = new SimpleContainer(definition.getNumOfInputSlots()) {
            @Override public void setChanged() { super.setChanged(); slotsChanged(this); }
        };
        for (ItemCombinerMenuSlotDefinition.SlotDefinition d : definition.getSlots())
            addSlot(new Slot(inputSlots, d.slotIndex(), d.x(), d.y()) {
                @Override public boolean mayPlace(ItemStack stack) { return d.mayPlace().test(stack); }
            });
        ItemCombinerMenuSlotDefinition.SlotDefinition result = definition.getResultSlot();
        this.resultSlotIndex = slots.size();
        addSlot(new Slot(resultSlots, result.slotIndex(), result.x(), result.y()) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public boolean mayPickup(Player player) { return ItemCombinerMenu.this.mayPickup(player, hasItem()); }
            @Override public void onTake(Player player, ItemStack stack) { ItemCombinerMenu.this.onTake(player, stack); }
        });
        addStandardInventorySlots(inventory, 8, 84);
    }

    protected boolean mayPickup(Player player, boolean hasStack) { return hasStack; }
    protected abstract void onTake(Player player, ItemStack stack);
    protected abstract boolean isValidBlock(BlockState state);
    public abstract void createResult();

    protected boolean canMoveIntoInputSlots(ItemStack stack) { return true; }
    public int getResultSlot() { return resultSlotIndex; }

    public void slotsChanged(Container container) { if (container == inputSlots) createResult(); }

    @Override
    public boolean stillValid(Player player) {
        return access.evaluate((level, pos) -> isValidBlock(level.getBlockState(pos)) && player.canInteractWithBlock(pos, 4.0), true);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, inputSlots));
    }

    /** Result and inputs go to the inventory; inventory stacks go to the first input slot that takes them. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int inventoryStart = resultSlotIndex + 1;
        // When no input slot takes an inventory stack, this stub leaves it in place and returns
        // the empty stack; Minecraft's combiner menus instead move it between main inventory and
        // hotbar.
        boolean moved = index <= resultSlotIndex ? moveItemStackTo(stack, inventoryStart, slots.size(), true)
                : canMoveIntoInputSlots(stack) && moveItemStackTo(stack, 0, resultSlotIndex, false);
        if (!moved) return ItemStack.EMPTY;
        if (index == resultSlotIndex) slot.onTake(player, original);
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        return original;
    }
}

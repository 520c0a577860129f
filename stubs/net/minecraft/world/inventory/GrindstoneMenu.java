// Stand-in for Minecraft's GrindstoneMenu: strips enchantments from an item, or merges two worn items of a kind.
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

public class GrindstoneMenu extends AbstractContainerMenu {
    private final Container resultSlots = new ResultContainer();
    final Container repairSlots = new SimpleContainer(2) {
        @Override public void setChanged() { super.setChanged(); slotsChanged(this); }
    };
    private final ContainerLevelAccess access;

    public GrindstoneMenu(int containerId, Inventory inventory) { this(containerId, inventory, ContainerLevelAccess.NULL); }

    public GrindstoneMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.GRINDSTONE, containerId);
        this.access = access;
        addSlot(new Slot(repairSlots, 0, 49, 19) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.isDamageableItem() || stack.isEnchanted(); }
        });
        addSlot(new Slot(repairSlots, 1, 49, 40) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.isDamageableItem() || stack.isEnchanted(); }
        });
        addSlot(new Slot(resultSlots, 2, 129, 34) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }

            @Override
            public void onTake(Player player, ItemStack stack) {
                // Taking the result here only plays the level event and empties both inputs;
                // Minecraft's grindstone also awards experience for the enchantments it removes.
                access.execute((level, pos) -> level.levelEvent(1042, pos, 0));
                repairSlots.setItem(0, ItemStack.EMPTY);
                repairSlots.setItem(1, ItemStack.EMPTY);
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
    }

    public void slotsChanged(Container container) { if (container == repairSlots) createResult(); }

    private void createResult() {
        resultSlots.setItem(0, computeResult(repairSlots.getItem(0), repairSlots.getItem(1)));
        broadcastChanges();
    }

    /** Two single items of one damageable kind merge (durabilities plus 5%); one enchanted item loses its enchantments. */
    private ItemStack computeResult(ItemStack first, ItemStack second) {
        if (!first.isEmpty() && !second.isEmpty()) {
            if (!first.is(second.getItem()) || !first.isDamageableItem() || first.getCount() > 1 || second.getCount() > 1) return ItemStack.EMPTY;
            ItemStack merged = first.copy();
            int max = first.getMaxDamage();
            merged.setDamageValue(Math.max(0, max - (2 * max - first.getDamageValue() - second.getDamageValue() + max * 5 / 100)));
            // This stub removes every enchantment, curses included; Minecraft's grindstone keeps
            // curses on the merged item.
            merged.remove(DataComponents.ENCHANTMENTS);
            return merged;
        }
        ItemStack one = first.isEmpty() ? second : first;
        if (!one.isEnchanted()) return ItemStack.EMPTY;
        ItemStack stripped = one.copy();
        // Curses are removed here too, unlike Minecraft, which keeps them on the stripped item.
        stripped.remove(DataComponents.ENCHANTMENTS);
        return stripped;
    }

    @Override public boolean stillValid(Player player) { return stillValid(access, player, Blocks.GRINDSTONE); }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, repairSlots));
    }

    /** Result and inputs go to the inventory; inventory stacks go into the inputs. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (!(index <= 2 ? moveItemStackTo(stack, 3, slots.size(), true) : moveItemStackTo(stack, 0, 2, false))) return ItemStack.EMPTY;
        if (index == 2) slot.onTake(player, original);
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        return original;
    }
}

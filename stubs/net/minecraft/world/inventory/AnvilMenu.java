// Stand-in for Minecraft's AnvilMenu: repairs the left item with its repair material or a second item of its kind, for levels.
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Repairs only, without Minecraft's renaming, enchantment merging, prior-work penalty or the
 * 40-level too-expensive limit.
 */
public class AnvilMenu extends ItemCombinerMenu {
    private final SimpleContainerData cost = new SimpleContainerData(1);
    private int repairItemCountCost;

    public AnvilMenu(int containerId, Inventory inventory) { this(containerId, inventory, ContainerLevelAccess.NULL); }

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ANVIL, containerId, inventory, access, ItemCombinerMenuSlotDefinition.create()
                .withSlot(0, 27, 47, stack -> true).withSlot(1, 76, 47, stack -> true).withResultSlot(2, 134, 47).build());
        addDataSlots(cost);
    }

    public int getCost() { return cost.get(0); }
    @Override protected boolean isValidBlock(BlockState state) { return state.getBlock() instanceof AnvilBlock; }

    @Override
    protected boolean mayPickup(Player player, boolean hasStack) {
        return super.mayPickup(player, hasStack) && getCost() > 0 && (player.hasInfiniteMaterials() || player.experienceLevel >= getCost());
    }

    /** Pays the levels and uses up the left item and the repair material (or the second item). */
    @Override
    protected void onTake(Player player, ItemStack stack) {
        if (!player.hasInfiniteMaterials()) player.experienceLevel -= getCost();
        ItemStack right = inputSlots.getItem(1);
        if (repairItemCountCost > 0 && right.getCount() > repairItemCountCost) right.shrink(repairItemCountCost); else right = ItemStack.EMPTY;
        inputSlots.setItem(0, ItemStack.EMPTY);
        inputSlots.setItem(1, right);
        cost.set(0, 0);
        // Always plays the plain use event, while Minecraft's anvil also has a 12% chance each use
        // to degrade or break the block.
        access.execute((level, pos) -> level.levelEvent(1030, pos, 0));
    }

    /** Each repair item restores a quarter of the durability; a second item adds its durability plus 12%. */
    @Override
    public void createResult() {
        ItemStack left = inputSlots.getItem(0), right = inputSlots.getItem(1);
        ItemStack result = ItemStack.EMPTY;
        int levels = 0;
        repairItemCountCost = 0;
        if (left.isDamageableItem() && !right.isEmpty()) {
            Repairable repairable = left.get(DataComponents.REPAIRABLE);
            result = left.copy();
            if (repairable != null && repairable.isValidRepairItem(right)) {
                for (int n = 0; n < right.getCount() && result.getDamageValue() > 0; n++, levels++, repairItemCountCost++)
                    result.setDamageValue(result.getDamageValue() - Math.min(result.getDamageValue(), result.getMaxDamage() / 4));
            } else if (right.is(left.getItem())) {
                int durability = 2 * left.getMaxDamage() - left.getDamageValue() - right.getDamageValue() + left.getMaxDamage() * 12 / 100;
                result.setDamageValue(Math.max(0, left.getMaxDamage() - durability));
                levels = 2;
            }
            if (result.getDamageValue() == left.getDamageValue()) result = ItemStack.EMPTY;
        }
        cost.set(0, result.isEmpty() ? 0 : levels);
        resultSlots.setItem(0, result);
        broadcastChanges();
    }
}

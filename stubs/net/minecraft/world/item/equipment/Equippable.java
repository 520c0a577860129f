// Stand-in for Minecraft's Equippable component: the slot an item is worn in, its equip sound and worn look.
package net.minecraft.world.item.equipment;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** swappable: a right click with the item swaps it into its slot. */
public record Equippable(EquipmentSlot slot, Holder<SoundEvent> equipSound, Optional<ResourceKey<EquipmentAsset>> assetId, boolean swappable) {
    /** Right click: the held item goes into its slot and what was worn comes to the hand. */
    public InteractionResult swapWithEquipmentSlot(ItemStack stack, Player player) {
        ItemStack worn = player.getItemBySlot(slot);
        // Swaps out even a binding-cursed worn item and uses up the held one in creative, unlike
        // Minecraft.
        if (ItemStack.isSameItemSameComponents(stack, worn)) return InteractionResult.FAIL;
        InteractionHand hand = player.getMainHandItem() == stack ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        player.awardStat(Stats.ITEM_USED.get(stack.getItem()));
        player.setItemSlot(slot, stack.split(1));
        if (stack.isEmpty()) player.setItemInHand(hand, worn);
        else if (!worn.isEmpty() && !player.getInventory().add(worn)) player.drop(worn, false);
        return InteractionResult.SUCCESS;
    }
}

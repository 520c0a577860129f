// Stand-in for Minecraft's FirstPersonHandsAndItems: the first-person held items with their equip (lower/raise) progress, and which hands show.
package net.minecraft.client.player;

import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Keeps the first-person held item per hand and its lowered height, which is interpolated between
 * ticks and copied into a render state together with swing, use duration and which hands to show.
 * The state is advanced by tick and read by extract.
 */
public class FirstPersonHandsAndItems {
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private ItemStack offHandItem = ItemStack.EMPTY;
    private float mainHandHeight, oMainHandHeight, offHandHeight, oOffHandHeight;

    public void tick(LocalPlayer player) {
        oMainHandHeight = mainHandHeight;
        oOffHandHeight = offHandHeight;
        ItemStack main = player.getMainHandItem(), off = player.getOffhandItem();
        if (ItemStack.matches(mainHandItem, main)) mainHandItem = main;
        if (ItemStack.matches(offHandItem, off)) offHandItem = off;
        float strength = player.getAttackStrengthScale(1.0F);
        mainHandHeight += Math.clamp((mainHandItem == main ? strength * strength * strength : 0.0F) - mainHandHeight, -0.4F, 0.4F);
        offHandHeight += Math.clamp((offHandItem == off ? 1.0F : 0.0F) - offHandHeight, -0.4F, 0.4F);
        if (mainHandHeight < 0.1F) mainHandItem = main;
        if (offHandHeight < 0.1F) offHandItem = off;
    }

    public void extract(FirstPersonHandsAndItemsRenderState state, LocalPlayer player, float partialTick) {
        state.mainHandItem = mainHandItem;
        state.offHandItem = offHandItem;
        state.mainHandHeight = oMainHandHeight + (mainHandHeight - oMainHandHeight) * partialTick;
        state.offHandHeight = oOffHandHeight + (offHandHeight - oOffHandHeight) * partialTick;
        state.attackAnim = (player.swinging ? (player.swingTime + partialTick) / 6.0F : 0.0F);
        state.mainHandUseDuration = player.getMainHandItem().getUseDuration(player);
        state.offHandUseDuration = player.getOffhandItem().getUseDuration(player);
        state.useItemRemainingTicks = player.getUseItemRemainingTicks();
        HandRenderSelection hands = evaluateWhichHandsToRender(player);
        state.renderMainHand = hands != HandRenderSelection.RENDER_OFF_HAND_ONLY;
        state.renderOffHand = hands != HandRenderSelection.RENDER_MAIN_HAND_ONLY;
    }

    static HandRenderSelection evaluateWhichHandsToRender(LocalPlayer player) {
        ItemStack main = player.getMainHandItem(), off = player.getOffhandItem();
        boolean bow = main.is((Object) Items.BOW) || off.is((Object) Items.BOW);
        boolean crossbow = main.is((Object) Items.CROSSBOW) || off.is((Object) Items.CROSSBOW);
        if (!bow && !crossbow) return HandRenderSelection.RENDER_BOTH_HANDS;
        if (player.isUsingItem()) return player.getUsedItemHand() == InteractionHand.MAIN_HAND ? HandRenderSelection.RENDER_MAIN_HAND_ONLY : HandRenderSelection.RENDER_OFF_HAND_ONLY;
        return isChargedCrossbow(main) ? HandRenderSelection.RENDER_MAIN_HAND_ONLY : HandRenderSelection.RENDER_BOTH_HANDS;
    }

    private static boolean isChargedCrossbow(ItemStack stack) { return stack.is((Object) Items.CROSSBOW) && CrossbowItem.isCharged(stack); }

    public enum HandRenderSelection { RENDER_BOTH_HANDS, RENDER_MAIN_HAND_ONLY, RENDER_OFF_HAND_ONLY }
}

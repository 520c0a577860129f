// Stand-in for Minecraft's FirstPersonHandsAndItemsRenderState: held items, equip heights and item-use timing for first-person hands.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.item.ItemStack;

public class FirstPersonHandsAndItemsRenderState {
    public ItemStack mainHandItem = ItemStack.EMPTY;
    public ItemStack offHandItem = ItemStack.EMPTY;
    public float mainHandHeight, offHandHeight;
    public float attackAnim;
    public int mainHandUseDuration, offHandUseDuration;
    public int useItemRemainingTicks;
    public boolean renderMainHand = true, renderOffHand = true;
}

// Stand-in for Trinkets' TrinketSlotAccess: one stack of an entity's trinket slot; a server player's change is synced to its client.
package eu.pb4.trinkets.api;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class TrinketSlotAccess {
    private final TrinketAttachment attachment;
    private final String slot;
    private final int index;

    TrinketSlotAccess(TrinketAttachment attachment, String slot, int index) { this.attachment = attachment; this.slot = slot; this.index = index; }

    /** Still a slot of the entity (slot definitions can change on reload). */
    public boolean isValid() { return index < TrinketsApi.getSlotAmount(slot); }
    public boolean canApplyEffects() { return isValid() && attachment.getEntity().isAlive(); }
    public boolean isVisible() { return isValid() && !attachment.hidden.contains(slot); }
    public void setVisible(boolean visible) { if (visible) attachment.hidden.remove(slot); else attachment.hidden.add(slot); }
    public ItemStack get() { return isValid() ? attachment.stacks(slot)[index] : ItemStack.EMPTY; }

    public boolean set(ItemStack stack) {
        if (!isValid()) return false;
        attachment.stacks(slot)[index] = stack;
        if (attachment.getEntity() instanceof ServerPlayer player) ServerPlayNetworking.send(player, new TrinketSyncPayload(player.getId(), slot, index, stack));
        return true;
    }
}

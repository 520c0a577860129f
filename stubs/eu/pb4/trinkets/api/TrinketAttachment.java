// Stand-in for Trinkets' TrinketAttachment: the stacks an entity wears in each trinket slot, and which slots are hidden.
package eu.pb4.trinkets.api;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class TrinketAttachment {
    private final LivingEntity entity;
    private final Map<String, ItemStack[]> stacks = new HashMap<>();
    final Set<String> hidden = new HashSet<>();

    TrinketAttachment(LivingEntity entity) { this.entity = entity; }

    public LivingEntity getEntity() { return entity; }

    /** Access to one stack of a slot "group/slot", or null when the slot does not exist or has no such index. */
    public TrinketSlotAccess getSlotAccess(String slot, int index) {
        return index >= 0 && index < TrinketsApi.getSlotAmount(slot) ? new TrinketSlotAccess(this, slot, index) : null;
    }

    ItemStack[] stacks(String slot) {
        ItemStack[] old = stacks.getOrDefault(slot, new ItemStack[0]), now = Arrays.copyOf(old, TrinketsApi.getSlotAmount(slot));
        for (int i = old.length; i < now.length; i++) now[i] = ItemStack.EMPTY;
        stacks.put(slot, now);
        return now;
    }
}

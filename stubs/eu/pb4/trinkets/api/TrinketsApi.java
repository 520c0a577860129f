// Stand-in for Trinkets' TrinketsApi: the slot definitions ("group/slot" with an amount) and each entity's trinket attachment.
package eu.pb4.trinkets.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.entity.LivingEntity;

public final class TrinketsApi {
    private static final Map<String, Integer> SLOTS = new LinkedHashMap<>();
    private static final Map<LivingEntity, TrinketAttachment> ATTACHMENTS = new WeakHashMap<>();

    private TrinketsApi() { }

    /** Defines a slot (as a slot data file does): id "group/slot", with the number of stacks it holds. */
    public static void registerSlot(String id, int amount) { SLOTS.put(id, amount); }

    public static int getSlotAmount(String id) { return SLOTS.getOrDefault(id, 0); }

    /** The entity's trinkets, or null when Trinkets is not loaded. */
    public static synchronized TrinketAttachment getAttachment(LivingEntity entity) {
        return FabricLoader.getInstance().isModLoaded("trinkets_updated") ? ATTACHMENTS.computeIfAbsent(entity, TrinketAttachment::new) : null;
    }
}

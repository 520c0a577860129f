// Stand-in for Trinkets' TrinketsApi: the slot definitions ("group/slot" with an amount) and each entity's trinket attachment.
package eu.pb4.trinkets.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.entity.LivingEntity;

public final class TrinketsApi {
    private static final Map<String, Integer> SLOTS = new LinkedHashMap<>();
    private static final Map<LivingEntity, TrinketAttachment> ATTACHMENTS = new WeakHashMap<>();

    private TrinketsApi() { }

    /** Defines a slot (as a slot data file does): id "group/slot", with the number of stacks it holds. */
    public static synchronized void registerSlot(String id, int amount) { SLOTS.put(id, amount); }

    /** The slot's amount: as registered, else from its data file data/trinkets/slots/group/slot.json ("amount", default 1), else 0. */
    public static synchronized int getSlotAmount(String id) { return SLOTS.computeIfAbsent(id, TrinketsApi::load); }

    private static int load(String id) {
        try (InputStream in = TrinketsApi.class.getClassLoader().getResourceAsStream("data/trinkets/slots/" + id + ".json")) {
            if (in == null) return 0;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return json.has("amount") ? json.get("amount").getAsInt() : 1;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The entity's trinkets, or null when Trinkets is not loaded. */
    public static synchronized TrinketAttachment getAttachment(LivingEntity entity) {
        return FabricLoader.getInstance().isModLoaded("trinkets_updated") ? ATTACHMENTS.computeIfAbsent(entity, TrinketAttachment::new) : null;
    }
}

// Stand-in for Minecraft's LootTable: pools rolled a number of times, each roll giving one item entry, under killed_by_player and random_chance conditions.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<Pool> pools;

    public LootTable(List<Pool> pools) { this.pools = List.copyOf(pools); }

    /** Reads a loot table file: "pools" of "rolls", item "entries" and "conditions". */
    public static LootTable fromJson(JsonObject json) {
        return new LootTable(json.has("pools") ? json.getAsJsonArray("pools").asList().stream().map(JsonElement::getAsJsonObject).map(LootTable::pool).toList() : List.of());
    }

    private static Pool pool(JsonObject json) {
        boolean playerKill = false;
        float chance = 1.0F;
        for (JsonElement element : json.has("conditions") ? json.getAsJsonArray("conditions").asList() : List.<JsonElement>of()) {
            JsonObject condition = element.getAsJsonObject();
            switch (condition.get("condition").getAsString()) {
                case "minecraft:killed_by_player" -> playerKill = true;
                case "minecraft:random_chance" -> chance *= condition.get("chance").getAsFloat();
                // Only killed_by_player and random_chance are read here, and any other condition
                // throws, where Minecraft supports many more condition types.
                default -> throw new IllegalArgumentException("Unsupported loot condition " + condition.get("condition"));
            }
        }
        List<Item> entries = json.getAsJsonArray("entries").asList().stream()
                .map(e -> BuiltInRegistries.ITEM.getValue(Identifier.parse(e.getAsJsonObject().get("name").getAsString()))).toList();
        return new Pool(json.get("rolls").getAsInt(), entries, playerKill, chance);
    }

    /** The items of one roll of every pool whose conditions hold. */
    public void getRandomItems(boolean killedByPlayer, RandomSource random, Consumer<ItemStack> output) {
        for (Pool pool : pools)
            if ((killedByPlayer || !pool.killedByPlayer()) && random.nextFloat() < pool.chance())
                for (int roll = 0; roll < pool.rolls() && !pool.entries().isEmpty(); roll++) output.accept(new ItemStack(pool.entries().get(random.nextInt(pool.entries().size()))));
    }

    public record Pool(int rolls, List<Item> entries, boolean killedByPlayer, float chance) {
    }
}

// Stand-in for Minecraft's LootTable: the stacks a loot table gives (pools, rolls and conditions are not modelled).
package net.minecraft.world.level.storage.loot;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<ItemStack> stacks;

    public LootTable(List<ItemStack> stacks) { this.stacks = List.copyOf(stacks); }

    public void getRandomItems(Consumer<ItemStack> output) { stacks.forEach(s -> output.accept(s.copy())); }
}

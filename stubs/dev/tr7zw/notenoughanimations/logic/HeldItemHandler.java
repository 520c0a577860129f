// Stand-in for Not Enough Animations' held-item handler: which held items are drawn as hanging lanterns.
package dev.tr7zw.notenoughanimations.logic;

import java.util.HashSet;
import java.util.Set;

import dev.tr7zw.notenoughanimations.NEAnimationsLoader;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class HeldItemHandler {
    private Set<Item> lanternItems = new HashSet<>();

    public void onLoad() {
        NEAnimationsLoader.resolve(NEAnimationsLoader.INSTANCE.lanternItems, lanternItems);
    }

    public boolean isLantern(ItemStack stack) { return lanternItems.contains(stack.getItem()); }
}

// Stand-in for Jade's JadeUI: factory for overlay elements.
package snownee.jade.api.ui;

import net.minecraft.world.item.ItemStack;

public final class JadeUI {
    private JadeUI() { }

    public static Element item(ItemStack stack) { return new ItemElement(stack); }

    public record ItemElement(ItemStack stack) implements Element { }
}

// Stand-in for Jade's ItemView: one shown stack with an optional text (e.g. time left).
package snownee.jade.api.view;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record ItemView(ItemStack item, Component text) {
}

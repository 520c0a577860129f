// Stand-in for Jade's ITooltip: the tagged lines of the overlay.
package snownee.jade.api;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public interface ITooltip {
    void add(Component text, Identifier tag);
    void replace(Identifier tag, Component text);
}

// Stand-in for Jade's IBlockComponentProvider: adds tooltip lines for a looked-at block and may change its icon.
package snownee.jade.api;

import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.Element;

public interface IBlockComponentProvider extends IJadeProvider {
    void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config);
    default Element getIcon(BlockAccessor accessor, IPluginConfig config, Element currentIcon) { return null; }
}

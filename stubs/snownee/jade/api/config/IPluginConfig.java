// Stand-in for Jade's IPluginConfig: whether a provider or option (by id) is switched on.
package snownee.jade.api.config;

import net.minecraft.resources.Identifier;

public interface IPluginConfig {
    boolean get(Identifier key);
}

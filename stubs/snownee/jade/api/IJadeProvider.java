// Stand-in for Jade's IJadeProvider: a provider's id (also its config key) and its order among providers.
package snownee.jade.api;

import net.minecraft.resources.Identifier;

public interface IJadeProvider {
    Identifier getUid();
    default int getDefaultPriority() { return 0; }
}

// Stand-in for Jade's JadeIds: ids of Jade's own tooltip elements and providers.
package snownee.jade.api;

import net.minecraft.resources.Identifier;

public final class JadeIds {
    public static final Identifier CORE_OBJECT_NAME = Identifier.fromNamespaceAndPath("jade", "object_name");
    public static final Identifier MC_CAMPFIRE = Identifier.withDefaultNamespace("campfire");

    private JadeIds() { }
}

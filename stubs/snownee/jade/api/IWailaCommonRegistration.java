// Stand-in for Jade's IWailaCommonRegistration: server-side providers (item storage views) per block entity class.
package snownee.jade.api;

import net.minecraft.world.item.ItemStack;
import snownee.jade.api.view.IServerExtensionProvider;

public interface IWailaCommonRegistration {
    void registerItemStorage(IServerExtensionProvider<ItemStack> provider, Class<?> target);
}

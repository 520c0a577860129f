// Stand-in for Jade's IWailaCommonRegistration: server-side providers (item storage and progress views) per block entity class.
package snownee.jade.api;

import net.minecraft.world.item.ItemStack;
import snownee.jade.api.view.IServerExtensionProvider;
import snownee.jade.api.view.ProgressView;

public interface IWailaCommonRegistration {
    void registerItemStorage(IServerExtensionProvider<ItemStack> provider, Class<?> target);
    void registerProgress(IServerExtensionProvider<ProgressView.Data> provider, Class<?> target);
}

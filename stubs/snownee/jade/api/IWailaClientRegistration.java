// Stand-in for Jade's IWailaClientRegistration: client-side providers (storage and progress views, tooltip lines, icons).
package snownee.jade.api;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import snownee.jade.api.view.IClientExtensionProvider;
import snownee.jade.api.view.ItemView;
import snownee.jade.api.view.ProgressView;

public interface IWailaClientRegistration {
    void registerItemStorageClient(IClientExtensionProvider<ItemStack, ItemView> provider);
    void registerProgressClient(IClientExtensionProvider<ProgressView.Data, ProgressView> provider);
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> block);
    void registerBlockIcon(IBlockComponentProvider provider, Class<? extends Block> block);
}

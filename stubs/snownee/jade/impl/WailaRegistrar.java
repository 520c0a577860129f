// Stand-in for Jade's plugin host: loads the jade entrypoints, keeps their providers and builds the overlay (name line, icon, item storage, progress) for a looked-at block.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import snownee.jade.addon.vanilla.CampfireProvider;
import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IJadeProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.JadeIds;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.Element;
import snownee.jade.api.ui.JadeUI;
import snownee.jade.api.view.ClientViewGroup;
import snownee.jade.api.view.IClientExtensionProvider;
import snownee.jade.api.view.IServerExtensionProvider;
import snownee.jade.api.view.ItemView;
import snownee.jade.api.view.ProgressView;
import snownee.jade.api.view.ViewGroup;

public final class WailaRegistrar implements IWailaCommonRegistration, IWailaClientRegistration {
    public final List<IWailaPlugin> plugins;
    public final Map<IServerExtensionProvider<ItemStack>, Class<?>> itemStorages = new LinkedHashMap<>();
    public final Map<Identifier, IClientExtensionProvider<ItemStack, ItemView>> itemStorageClients = new LinkedHashMap<>();
    public final Map<IServerExtensionProvider<ProgressView.Data>, Class<?>> progresses = new LinkedHashMap<>();
    public final Map<Identifier, IClientExtensionProvider<ProgressView.Data, ProgressView>> progressClients = new LinkedHashMap<>();
    public final Map<IBlockComponentProvider, Class<?>> blockComponents = new LinkedHashMap<>(), blockIcons = new LinkedHashMap<>();
    public final Set<Identifier> disabled = new HashSet<>();
    /**
     * Every id counts as on unless it is in disabled, where Jade reads these switches from its
     * config files.
     */
    public final IPluginConfig config = key -> !disabled.contains(key);

    private WailaRegistrar(List<IWailaPlugin> plugins) { this.plugins = plugins; }

    /** Jade's start when it is loaded: its own vanilla providers, then each plugin's register (and registerClient on the client); null when Jade is absent. */
    public static WailaRegistrar start() {
        FabricLoader loader = FabricLoader.getInstance();
        if (!loader.isModLoaded("jade")) return null;
        WailaRegistrar jade = new WailaRegistrar(loader.getEntrypoints("jade", IWailaPlugin.class));
        // Registers only the campfire among Jade's own providers, where Jade registers many
        // vanilla providers here.
        jade.registerItemStorage(CampfireProvider.INSTANCE, CampfireBlockEntity.class);
        jade.plugins.forEach(p -> p.register(jade));
        if (loader.getEnvironmentType() == EnvType.CLIENT) {
            jade.registerItemStorageClient(CampfireProvider.INSTANCE);
            jade.plugins.forEach(p -> p.registerClient(jade));
        }
        return jade;
    }

    @Override public void registerItemStorage(IServerExtensionProvider<ItemStack> provider, Class<?> target) { itemStorages.put(provider, target); }
    @Override public void registerItemStorageClient(IClientExtensionProvider<ItemStack, ItemView> provider) { itemStorageClients.put(provider.getUid(), provider); }
    @Override public void registerProgress(IServerExtensionProvider<ProgressView.Data> provider, Class<?> target) { progresses.put(provider, target); }
    @Override public void registerProgressClient(IClientExtensionProvider<ProgressView.Data, ProgressView> provider) { progressClients.put(provider.getUid(), provider); }
    @Override public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> block) { blockComponents.put(provider, block); }
    @Override public void registerBlockIcon(IBlockComponentProvider provider, Class<? extends Block> block) { blockIcons.put(provider, block); }

    private <P extends IJadeProvider> List<P> matching(Map<P, Class<?>> providers, Object target) {
        return providers.entrySet().stream().filter(e -> config.get(e.getKey().getUid()) && e.getValue().isInstance(target))
                .map(Map.Entry::getKey).sorted(Comparator.comparingInt(IJadeProvider::getDefaultPriority)).toList();
    }

    /** The overlay's lines: the object name, then each enabled block component provider in priority order. */
    public Tooltip tooltip(BlockAccessor accessor) {
        Tooltip tooltip = new Tooltip();
        tooltip.add(accessor.getBlock().getName(), JadeIds.CORE_OBJECT_NAME);
        for (IBlockComponentProvider provider : matching(blockComponents, accessor.getBlock())) provider.appendTooltip(tooltip, accessor, config);
        return tooltip;
    }

    /** The overlay's icon: the block's item, then each icon provider may replace it. */
    public Element icon(BlockAccessor accessor) {
        Element icon = JadeUI.item(new ItemStack(accessor.getBlock()));
        for (IBlockComponentProvider provider : matching(blockIcons, accessor.getBlock())) {
            Element next = provider.getIcon(accessor, config, icon);
            if (next != null) icon = next;
        }
        return icon;
    }

    /** Item storage: the first server provider (by priority) that answers, then the client provider of the same id. */
    public List<ClientViewGroup<ItemView>> itemStorage(Accessor<?> accessor) { return views(itemStorages, itemStorageClients, accessor, stack -> new ItemView(stack, null)); }

    /** Progress bars, found the same way as item storage. */
    public List<ClientViewGroup<ProgressView>> progress(Accessor<?> accessor) { return views(progresses, progressClients, accessor, ProgressView::read); }

    private <IN, OUT> List<ClientViewGroup<OUT>> views(Map<IServerExtensionProvider<IN>, Class<?>> servers, Map<Identifier, IClientExtensionProvider<IN, OUT>> clients, Accessor<?> accessor, Function<IN, OUT> plain) {
        for (IServerExtensionProvider<IN> provider : matching(servers, accessor.getTarget())) {
            List<ViewGroup<IN>> groups = provider.getGroups(accessor);
            if (groups == null) continue;
            IClientExtensionProvider<IN, OUT> client = clients.get(provider.getUid());
            return client != null ? client.getClientGroups(accessor, groups) : ClientViewGroup.map(groups, plain, null);
        }
        return List.of();
    }

    public static final class Tooltip implements ITooltip {
        public final List<Line> lines = new ArrayList<>();

        @Override public void add(Component text, Identifier tag) { lines.add(new Line(tag, text)); }
        @Override public void replace(Identifier tag, Component text) { lines.replaceAll(l -> tag.equals(l.tag()) ? new Line(tag, text) : l); }
    }

    public record Line(Identifier tag, Component text) { }
}

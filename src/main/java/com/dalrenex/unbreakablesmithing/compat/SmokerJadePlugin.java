/*
 * Feeds Jade's overlay for the smoker rack with a progress bar for each slot, an item list with
 * countdown timers, and a campfire name and icon when the lower half is aimed at. On the server
 * side, Progress and Contents build view groups from the rack entity and store the slot number,
 * heated state and sampling game time in each group's extra data. On the client side they read
 * that data back to pick titles and to age the timers. campfireHalf is the shared test that splits
 * the block in two: Contents hands the lower half to Jade's own campfire provider, and HalfName
 * swaps the name and icon there.
 */
package com.dalrenex.unbreakablesmithing.compat;

import com.dalrenex.unbreakablesmithing.ClayKiln;
import com.dalrenex.unbreakablesmithing.SPConfig;
import com.dalrenex.unbreakablesmithing.SmokerRackBlock;
import com.dalrenex.unbreakablesmithing.SmokerRackEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import snownee.jade.addon.vanilla.CampfireProvider;
import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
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

/**
 * Server registration ties the data providers to the rack entity, while client registration adds
 * their renderers plus the name and icon override for the rack block.
 */
public final class SmokerJadePlugin implements IWailaPlugin {
    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerItemStorage(Contents.INSTANCE, SmokerRackEntity.class);
        registration.registerProgress(Progress.INSTANCE, SmokerRackEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerItemStorageClient(Contents.INSTANCE);
        registration.registerProgressClient(Progress.INSTANCE);
        // The same HalfName instance serves as both tooltip component and icon provider, and both
        // consult campfireHalf, so the name and icon always agree on which half is shown.
        registration.registerBlockComponent(HalfName.INSTANCE, SmokerRackBlock.class);
        registration.registerBlockIcon(HalfName.INSTANCE, SmokerRackBlock.class);
    }

    // True when the player looks at the lower half of the rack, where the campfire sits.
    public static boolean campfireHalf(Accessor<?> accessor) {
        // Without a rack target or a hit location there is no height to measure, so the rack
        // (upper) view is the fallback.
        if (!(accessor.getTarget() instanceof SmokerRackEntity rack)
                || accessor.getHitResult() == null) {
            return false;
        }

        // Height is measured from the block's bottom face: a rack at y 64 hit at y 64.3 gives 0.3,
        // which counts as the campfire half, while a hit at 64.5 or above gives the rack half.
        double height = accessor.getHitResult().getLocation().y
                - rack.getBlockPos().getY();
        return height < 0.5;
    }

    public static final class Progress
            implements
            IServerExtensionProvider<ProgressView.Data>,
            IClientExtensionProvider<ProgressView.Data, ProgressView> {
        public static final Progress INSTANCE = new Progress();

        @Override
        public Identifier getUid() {
            return ClayKiln.id("smoker_progress");
        }

        @Override
        public List<ViewGroup<ProgressView.Data>> getGroups(
                Accessor<?> accessor) {
            // Other block entities get no bars from this provider.
            if (!(accessor.getTarget() instanceof SmokerRackEntity rack)) {
                return List.of();
            }

            List<ViewGroup<ProgressView.Data>> groups = new ArrayList<>();
            boolean heated = SmokerRackEntity.heated(
                    rack.getLevel(),
                    rack.getBlockPos());

            // Only slots holding an item get a bar group, so the groups come out in slot order
            // with no entries for empty slots.
            for (int i = 0; i < 4; i++) {
                if (rack.item(i).isEmpty()) {
                    continue;
                }

                // Progress fills at 1/duration per tick only while heated, matching the configured
                // smoking time. When unheated the speed is 0, so the bar holds still instead of
                // creeping forward.
                float duration = SPConfig.i("Rotten flesh smoking time");
                float speed = heated ? 1 / duration : 0;
                // Duration is a float, so the integer progress divides without truncation:
                // progress 3000 of 6000 puts the bar at 0.5.
                ViewGroup<ProgressView.Data> group = new ViewGroup<>(List.of(
                        new ProgressView.Data(
                                rack.progress(i) / duration,
                                speed,
                                1)));
                // Slot is stored one-based for display, and the heated flag travels with it so the
                // client can pick the paused title without checking the world again.
                group.getExtraData().putInt("Slot", i + 1);
                group.getExtraData().putBoolean("Heated", heated);
                groups.add(group);
            }

            return groups;
        }

        @Override
        public List<ClientViewGroup<ProgressView>> getClientGroups(
                Accessor<?> accessor,
                List<ViewGroup<ProgressView.Data>> groups) {
            return ClientViewGroup.map(groups, ProgressView::read, (
                    source,
                    target) -> {
                // A group missing these keys falls back to slot 1 and not heated, which shows the
                // paused title.
                int slot = source.getExtraData().getIntOr("Slot", 1);
                boolean heated = source.getExtraData().getBooleanOr(
                        "Heated",
                        false);
                String key = heated
                        ? "jade.smithing_progression.smoker_slot"
                        : "jade.smithing_progression.smoker_slot_paused";
                target.title = Component.translatable(key, slot);
            });
        }
    }

    /**
     * Renames and re-icons the rack as a campfire or soul campfire when the lower half is aimed
     * at, with the SOUL_FIRE block state property choosing which.
     */
    public static final class HalfName implements IBlockComponentProvider {
        public static final HalfName INSTANCE = new HalfName();

        @Override
        public Identifier getUid() {
            return ClayKiln.id("smoker_half_name");
        }

        @Override
        public int getDefaultPriority() {
            return 10000;
        }

        @Override
        public Element getIcon(
                BlockAccessor accessor,
                IPluginConfig config,
                Element icon) {
            // On the upper half the icon Jade already chose passes through unchanged.
            if (!campfireHalf(accessor)) {
                return icon;
            }

            boolean soul = accessor.getBlockState()
                    .getValue(SmokerRackBlock.SOUL_FIRE);
            return JadeUI.item(new ItemStack(soul
                    ? Items.SOUL_CAMPFIRE
                    : Items.CAMPFIRE));
        }

        @Override
        public void appendTooltip(
                ITooltip tooltip,
                BlockAccessor accessor,
                IPluginConfig config) {
            if (!campfireHalf(accessor)) {
                return;
            }

            boolean soul = accessor.getBlockState()
                    .getValue(SmokerRackBlock.SOUL_FIRE);
            Block block = soul ? Blocks.SOUL_CAMPFIRE : Blocks.CAMPFIRE;
            // Only the core object name line is replaced, so the other tooltip lines stay.
            tooltip.replace(
                    JadeIds.CORE_OBJECT_NAME,
                    Component.translatable(block.getDescriptionId()));
        }
    }

    /**
     * The server side lists rack contents with their remaining smoking ticks, and the client side
     * ages those ticks before handing them to Jade's campfire rendering.
     */
    public static final class Contents
            implements
            IServerExtensionProvider<ItemStack>,
            IClientExtensionProvider<ItemStack, ItemView> {
        public static final Contents INSTANCE = new Contents();

        @Override
        public Identifier getUid() {
            return ClayKiln.id("smoker_contents");
        }

        @Override
        public int getDefaultPriority() {
            return -10000;
        }

        @Override
        public List<ViewGroup<ItemStack>> getGroups(Accessor<?> accessor) {
            if (!(accessor.getTarget() instanceof SmokerRackEntity rack)) {
                return List.of();
            }

            // On the campfire half the contents are whatever Jade's campfire provider reports for
            // this accessor, stamped the same way as the rack's own items.
            if (campfireHalf(accessor)) {
                return timestamp(
                        accessor,
                        CampfireProvider.INSTANCE.getGroups(accessor));
            }

            List<ItemStack> items = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                // The copy leaves the rack's stack untouched when custom data is added below.
                ItemStack item = rack.item(i).copy();
                if (item.isEmpty()) {
                    continue;
                }

                // Remaining ticks never go below zero, even if progress passes the smoking time.
                // With progress 4500 of 6000 the timer shows 1500.
                int remaining = Math.max(0, SPConfig.i("Rotten flesh smoking time") - rack.progress(i));
                CustomData data = item.getOrDefault(
                        DataComponents.CUSTOM_DATA,
                        CustomData.EMPTY).update(tag -> tag.putInt(
                                "jade:cooking",
                                remaining));
                // This writes the timer into a copy, not the rack's own stack. The client reads
                // the "jade:cooking" key when it rebuilds the countdown.
                item.set(DataComponents.CUSTOM_DATA, data);
                items.add(item);
            }

            // All non-empty slots share one group, and with no items the empty list means no item
            // section is shown.
            return timestamp(
                    accessor,
                    items.isEmpty() ? List.of() : List.of(new ViewGroup<>(
                            items)));
        }

        /**
         * Stamps each group with the current game time and heated state so the client can later
         * work out how many ticks passed since the server sampled. Without a level or a rack
         * target the groups go out unstamped.
         */
        private List<ViewGroup<ItemStack>> timestamp(
                Accessor<?> accessor,
                List<ViewGroup<ItemStack>> groups) {
            if (accessor.getLevel() == null
                    || !(accessor.getTarget() instanceof SmokerRackEntity rack)) {
                return groups;
            }

            for (ViewGroup<ItemStack> group : groups) {
                group.getExtraData().putLong(
                        "smithing:sample_time",
                        accessor.getLevel().getGameTime());
                group.getExtraData().putBoolean(
                        "smithing:heated",
                        SmokerRackEntity.heated(
                                accessor.getLevel(),
                                rack.getBlockPos()));
            }
            return groups;
        }

        /**
         * Runs on the client and rebuilds each group with timers aged by the ticks since sampling,
         * but only if the rack was heated when sampled and still is now.
         */
        public List<ViewGroup<ItemStack>> currentTimers(
                Accessor<?> accessor,
                List<ViewGroup<ItemStack>> groups) {
            if (accessor.getLevel() == null) {
                return groups;
            }

            List<ViewGroup<ItemStack>> result = new ArrayList<>();
            for (ViewGroup<ItemStack> group : groups) {
                CompoundTag extra = group.getExtraData();
                boolean heated = extra.getBooleanOr(
                        "smithing:heated",
                        false);
                // The stored flag is ANDed with the current heat, so a fire going out after
                // sampling freezes the timers instead of letting them run down.
                if (accessor.getTarget() instanceof SmokerRackEntity rack) {
                    heated &= SmokerRackEntity.heated(
                            accessor.getLevel(),
                            rack.getBlockPos());
                }
                // A missing sample time defaults to now, which gives zero elapsed, and the clamp
                // keeps a sample time ahead of the client's clock from adding ticks. For example,
                // sampled at 1000 with 1500 remaining and heated at 1040, the view shows 1460.
                long elapsed = heated
                        ? Math.max(
                                0L,
                                accessor.getLevel().getGameTime()
                                        - extra.getLongOr(
                                                "smithing:sample_time",
                                                accessor.getLevel().getGameTime()))
                        : 0L;

                List<ItemStack> views = new ArrayList<>();
                for (ItemStack item : group.views) {
                    ItemStack copy = item.copy();
                    CustomData data = copy.getOrDefault(
                            DataComponents.CUSTOM_DATA,
                            CustomData.EMPTY);
                    // The -1 default marks stacks with no timer key, and these are copied
                    // unchanged.
                    int cooking = data.copyTag().getIntOr(
                            "jade:cooking",
                            -1);
                    if (cooking >= 0) {
                        // The aged value never drops below zero, and since elapsed can only lower
                        // it, the narrowing back to int cannot overflow.
                        copy.set(
                            DataComponents.CUSTOM_DATA,
                            data.update(tag -> tag.putInt(
                                    "jade:cooking",
                                    (int) Math.max(0L, cooking - elapsed))));
                    }
                    views.add(copy);
                }
                result.add(new ViewGroup<>(views));
            }
            return result;
        }

        @Override
        public List<ClientViewGroup<ItemView>> getClientGroups(
                Accessor<?> accessor,
                List<ViewGroup<ItemStack>> groups) {
            // Timers are aged before the campfire provider's client mapping turns the groups into
            // item views, so the rack's contents are rendered the way Jade renders campfire
            // contents.
            return CampfireProvider.INSTANCE.getClientGroups(
                    accessor,
                    currentTimers(accessor, groups));
        }
    }
}

// Stand-in for Jade's campfire provider: the campfire's cooking items, each tagged with its ticks left, shown with a countdown.
package snownee.jade.addon.vanilla;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;
import snownee.jade.api.Accessor;
import snownee.jade.api.JadeIds;
import snownee.jade.api.view.ClientViewGroup;
import snownee.jade.api.view.IClientExtensionProvider;
import snownee.jade.api.view.IServerExtensionProvider;
import snownee.jade.api.view.ItemView;
import snownee.jade.api.view.ViewGroup;

public enum CampfireProvider implements IServerExtensionProvider<ItemStack>, IClientExtensionProvider<ItemStack, ItemView> {
    INSTANCE;

    @Override public Identifier getUid() { return JadeIds.MC_CAMPFIRE; }

    @Override
    public List<ViewGroup<ItemStack>> getGroups(Accessor<?> accessor) {
        if (!(accessor.getTarget() instanceof CampfireBlockEntity campfire)) return List.of();
        ValueInput data = TagValueInput.create(RegistryAccess.GAME, campfire.saveWithoutMetadata(RegistryAccess.GAME));
        int[] progress = data.getIntArray("CookingTimes").orElse(new int[4]), total = data.getIntArray("CookingTotalTimes").orElse(new int[4]);
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < campfire.getItems().size(); i++) {
            ItemStack stack = campfire.getItems().get(i).copy();
            if (stack.isEmpty()) continue;
            int left = Math.max(0, total[i] - progress[i]);
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt("jade:cooking", left));
            items.add(stack);
        }
        return items.isEmpty() ? List.of() : List.of(new ViewGroup<>(items));
    }

    @Override
    public List<ClientViewGroup<ItemView>> getClientGroups(Accessor<?> accessor, List<ViewGroup<ItemStack>> groups) {
        return ClientViewGroup.map(groups, stack -> {
            int left = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getIntOr("jade:cooking", -1);
            return new ItemView(stack, left < 0 ? null : Component.literal(left / 20 + "s"));
        }, null);
    }
}

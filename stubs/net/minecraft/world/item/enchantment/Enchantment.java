// Stand-in for Minecraft's Enchantment: a data-driven enchantment (name, highest level, slots it works in).
package net.minecraft.world.item.enchantment;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public record Enchantment(Component description, int maxLevel, EquipmentSlotGroup slots) {
    /** An enchantment's data file: its description, highest level and the slots (the first group named) it works in. */
    public static final Codec<Enchantment> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            ComponentSerialization.CODEC.fieldOf("description").forGetter(Enchantment::description),
            Codec.INT.fieldOf("max_level").forGetter(Enchantment::maxLevel),
            Codec.STRING.listOf().comapFlatMap(names -> Arrays.stream(EquipmentSlotGroup.values()).filter(g -> !names.isEmpty() && g.getSerializedName().equals(names.getFirst())).findFirst()
                    .map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown slots " + names)), g -> List.of(g.getSerializedName())).fieldOf("slots").forGetter(Enchantment::slots))
            .apply(i, Enchantment::new));

    /**
     * Only the first listed slot group is tested here; Minecraft matches a slot in any listed
     * group.
     */
    public boolean matchingSlot(EquipmentSlot slot) { return slots.test(slot); }

    /** The entity's non-empty stacks in the slots this enchantment works in. */
    public Map<EquipmentSlot, ItemStack> getSlotItems(LivingEntity entity) {
        Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = entity.getItemBySlot(slot);
            if (matchingSlot(slot) && !stack.isEmpty()) items.put(slot, stack);
        }
        return items;
    }

    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        Component name = enchantment.value().description();
        // With max level 1 no level is shown here, even at level 2; Minecraft shows it whenever
        // the level is not 1.
        return enchantment.value().maxLevel() == 1 ? name : Component.empty().append(name).append(" ").append(Component.translatable("enchantment.level." + level));
    }
}

// Stand-in for Minecraft's EnchantmentHelper: reads enchantment levels off stacks and equipment, and visits them.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) { return stack.getEnchantments().getLevel(enchantment); }

    /** The highest level among the stacks worn in the enchantment's slots. */
    public static int getEnchantmentLevel(Holder<Enchantment> enchantment, LivingEntity entity) {
        int level = 0;
        for (ItemStack stack : enchantment.value().getSlotItems(entity).values()) level = Math.max(level, getItemEnchantmentLevel(enchantment, stack));
        return level;
    }

    public static void runIterationOnEquipment(LivingEntity entity, EnchantmentInSlotVisitor visitor) {
        for (EquipmentSlot slot : EquipmentSlot.values()) runIterationOnItem(entity.getItemBySlot(slot), slot, entity, visitor);
    }

    /** Visits each enchantment of the stack that works in the slot it is worn in. */
    public static void runIterationOnItem(ItemStack stack, EquipmentSlot slot, LivingEntity entity, EnchantmentInSlotVisitor visitor) {
        if (stack.isEmpty()) return;
        for (Object2IntMap.Entry<Holder<Enchantment>> e : stack.getEnchantments().entrySet())
            if (e.getKey().value().matchingSlot(slot)) visitor.accept(e.getKey(), e.getIntValue(), stack, slot, entity);
    }

    public interface EnchantmentInSlotVisitor {
        void accept(Holder<Enchantment> enchantment, int level, ItemStack stack, EquipmentSlot slot, LivingEntity entity);
    }
}

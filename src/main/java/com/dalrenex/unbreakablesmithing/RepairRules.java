/*
 * Classifies stacks as armor, anvil gear or grindstone tools, and computes how much durability a
 * repair restores. It also converts durability into a condition between 0 and 1 and turns that
 * into weapon and armor scale factors. loss combines those factors with each equipped stack's
 * attribute modifiers to give how much of an attribute an entity should lose. Most decisions
 * consult SPConfig and ConfigValues settings, with each category flag defaulting to true.
 */
package com.dalrenex.unbreakablesmithing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.Equippable;

public final class RepairRules {

    /**
     * Counts only stacks equippable in the head, chest, legs or feet slots; hand-equippable or
     * unequippable stacks are not armor.
     */
    public static boolean armor(ItemStack s) {
        Equippable e = s.get(DataComponents.EQUIPPABLE);
        if (e != null) switch (e.slot()) { case HEAD, CHEST, LEGS, FEET -> { return true; } default -> {} }
        return false;
    }

    /**
     * Each category is gated by its own flag. The combined verdict is passed to
     * ConfigValues.included together with the stack under the same config key.
     */
    public static boolean anvilGear(ItemStack s) {
        JsonObject o = SPConfig.o("Anvil repairable gear");
        return ConfigValues.included("Anvil repairable gear", s,
                (ConfigValues.flag(o, "armor", true) && armor(s)) || (ConfigValues.flag(o, "bows", true) && s.getItem() instanceof BowItem) || (ConfigValues.flag(o, "crossbows", true) && s.getItem() instanceof CrossbowItem) ||
                (ConfigValues.flag(o, "fishingRods", true) && s.getItem() instanceof FishingRodItem) || (ConfigValues.flag(o, "blockingItems", true) && s.has(DataComponents.BLOCKS_ATTACKS)));
    }

    /**
     * Anvil gear, shields and whetstone repair items are excluded first, so no stack is both anvil
     * gear and a grindstone tool.
     */
    public static boolean tool(ItemStack s) {
        if (!s.isDamageableItem() || anvilGear(s) || s.is(Items.SHIELD) || WhetstoneRepair.isRepairItem(s))
            return false;
        JsonObject o = SPConfig.o("Grindstone repairable gear");
        return ConfigValues.included("Grindstone repairable gear", s,
                (ConfigValues.flag(o, "toolsAndWeapons", true) && (s.has(DataComponents.TOOL) || s.has(DataComponents.WEAPON)))
                        || ConfigValues.list(o, "extras", ConfigValues.id(s)));
    }

    /**
     * Unbreakable stacks never count as damaged, even with a nonzero damage value.
     */
    public static boolean damaged(ItemStack s) {
        return s.isDamageableItem() && s.getDamageValue() > 0 && !s.has(DataComponents.UNBREAKABLE);
    }

    /**
     * Rounds up and never drops below 1. For example, max 250 with amount 0.1 gives 25.
     */
    public static int increment(ItemStack s) {
        return Math.max(1, (int) Math.ceil(s.getMaxDamage() * SPConfig.n("Anvil repair amount")));
    }

    /**
     * Capped at the current damage, so repair never pushes the damage value below zero. Returns
     * the points actually restored.
     */
    public static int repair(ItemStack s) {
        int amount = Math.min(s.getDamageValue(), increment(s));
        s.setDamageValue(s.getDamageValue() - amount);
        return amount;
    }

    /**
     * The percent is clamped to 1..25, and adding 99 before dividing rounds up. Max 250 at 3%
     * gives (750+99)/100 = 8 points.
     */
    public static int repair(ItemStack s, int percent) {
        int amount = Math.min(s.getDamageValue(), Math.max(1, (s.getMaxDamage() * Math.clamp(percent, 1, 25) + 99) / 100));
        s.setDamageValue(s.getDamageValue() - amount);
        return amount;
    }

    /**
     * Non-damageable stacks report full condition.
     */
    public static double condition(ItemStack s) {
        return s.isDamageableItem() ? Math.clamp(1d - (double) s.getDamageValue() / s.getMaxDamage(), 0, 1) : 1;
    }

    /**
     * Broken stacks give 0. Otherwise, with floor 0.5 and condition 0.6, the scale is 0.5 +
     * 0.5×0.6 = 0.8.
     */
    public static double weaponScale(ItemStack s) {
        if (!SPConfig.b("Condition-based weapon damage")) return BrokenEquipment.broken(s) ? 0 : 1;
        double floor = SPConfig.n("Weapon damage floor");
        return BrokenEquipment.broken(s) ? 0 : floor + (1 - floor) * condition(s);
    }

    /**
     * Points are read in order and assumed to rise in condition. Below the first point, its scale
     * is used as is. Above the last, the last scale applies. An empty curve yields 1. With points
     * [0,0.4] and [1,1], condition 0.5 gives 0.4 + 0.6×0.5 = 0.7.
     */
    public static double armorScale(ItemStack s) {
        if (BrokenEquipment.broken(s)) return 0;
        if (!SPConfig.b("Condition-based armor protection")) return 1;
        double condition = condition(s), px = 0, py = 1;
        boolean first = true;
        // Linear interpolation over the configured [condition, scale] points
        for (JsonElement point : SPConfig.a("Armor condition curve")) {
            JsonArray a = point.getAsJsonArray();
            double x = a.get(0).getAsDouble(), y = a.get(1).getAsDouble();
            if (condition <= x) return first ? y : py + (y - py) * (condition - px) / (x - px);
            px = x;
            py = y;
            first = false;
        }
        return py;
    }

    /**
     * Broken stacks lose every positive additive modifier that is actually applied to the entity.
     * Damaged tools in the main hand, and damaged armor outside the hands, lose amount×(1−scale)
     * instead. An armor modifier of 6 at scale 0.7 adds 1.8 to the loss.
     */
    public static double loss(LivingEntity entity, Holder<Attribute> attribute) {
        // A one-element array lets the lambdas below add to the total, since they cannot assign a
        // local variable.
        double[] loss = {0};
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack s = entity.getItemBySlot(slot);
            boolean weapon = attribute == Attributes.ATTACK_DAMAGE && slot == EquipmentSlot.MAINHAND && tool(s);
            boolean armor = (attribute == Attributes.ARMOR || attribute == Attributes.ARMOR_TOUGHNESS) && armor(s) && slot != EquipmentSlot.MAINHAND && slot != EquipmentSlot.OFFHAND;
            if (BrokenEquipment.broken(s))
                s.forEachModifier(slot, (a, m) -> {
                    AttributeInstance i = entity.getAttribute(a);
                    if (a.equals(attribute) && i != null && i.getModifier(m.id()) != null && m.operation() == AttributeModifier.Operation.ADD_VALUE && m.amount() > 0)
                        loss[0] += m.amount();
                });
            else if (damaged(s) && (weapon || armor)) {
                double scale = weapon ? weaponScale(s) : armorScale(s);
                s.forEachModifier(slot, (a, m) -> {
                    if (a.equals(attribute) && m.operation() == AttributeModifier.Operation.ADD_VALUE && m.amount() > 0)
                        loss[0] += m.amount() * (1 - scale);
                });
            }
        }
        return loss[0];
    }

    private RepairRules() {
    }
}

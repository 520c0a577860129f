/*
 * Applies the stored settings to live game objects: config-driven drop rewards, per-item
 * durability and attribute overrides on stacks, stat lookups and upgrade-material checks. gear
 * edits a stack in place and keeps the original values it replaced as JSON text in the stack's
 * custom data, under one backup key. When an override is later removed, the next gear call
 * restores the saved value and drops its record, so the stack returns to its earlier numbers.
 */
package com.dalrenex.unbreakablesmithing;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ConfigOverrides {
    /**
     * Looks up the full key first, then the text after its last slash, so "entities/zombie" can
     * match a "zombie" entry. It returns false only when neither matches. A disabled entry returns
     * true without dropping anything.
     */
    public static boolean reward(ServerLevel level, LivingEntity entity, String key) {
        JsonObject map = SPConfig.o("Core reward chances and counts");
        if (!map.has(key) && !map.has(key.substring(key.lastIndexOf('/')+1))) return false;
        JsonObject o = map.has(key)?map.getAsJsonObject(key):map.getAsJsonObject(key.substring(key.lastIndexOf('/')+1));
        if (!ConfigValues.flag(o,"enabled",true)) return true;
        // With no chance set, the drop always happens, since nextDouble is below 1.
        double chance = o.has("chance")?o.get("chance").getAsDouble():1;
        if (level.getRandom().nextDouble()<chance && o.has("item")) {
            net.minecraft.world.item.Item item = ConfigValues.item(o.get("item").getAsString());
            // An unknown ID resolves to AIR and nothing drops. Count defaults to 1 and is clamped
            // to 1–64.
            if (item!=net.minecraft.world.item.Items.AIR) entity.spawnAtLocation(level,new net.minecraft.world.item.ItemStack(item,ConfigValues.bounded(o,"count",1,1,64)));
        }
        return true;
    }

    /**
     * An item can take its maximum durability from a built-in setting, from a per-item override,
     * or from the backup. The original maximum is saved the first time an override applies.
     */
    public static void gear(ItemStack stack) {
        if (stack.isEmpty()) return;
        String id = ConfigValues.id(stack);
        JsonObject map = SPConfig.o("Per-tier gear statistics");
        JsonObject o = map.has(id) ? map.getAsJsonObject(id) : new JsonObject();
        int maximum = 0; String backupKey = "smithing_progression:config_stats";
        net.minecraft.nbt.CompoundTag savedTag = stack.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.EMPTY).copyTag();
        String before = savedTag.getStringOr(backupKey,""); JsonObject saved;
        // Unreadable backup text is treated as no backup, so saved values are lost rather than
        // failing.
        try { saved = before.isEmpty()?new JsonObject():JsonParser.parseString(before).getAsJsonObject(); } catch (Exception invalid) { saved = new JsonObject(); }
        // maximum stays 0 (meaning no built-in setting) unless the item is a whetstone, fire
        // sticks or a wheel dresser.
        if (stack.getItem() instanceof WhetstoneItem) { String tier = stack.is(TemplateItems.ECHO_WHETSTONE)?"echo":stack.is(TemplateItems.DIAMOND_WHETSTONE)?"diamond":stack.is(TemplateItems.OBSIDIAN_WHETSTONE)?"obsidian":"flint"; maximum = SPConfig.i(tier+" durability"); }
        if (stack.is(TemplateItems.FIRE_STICKS)) maximum = SPConfig.i("Fire Starter durability");
        if (stack.getItem() instanceof WheelDresserItem) maximum = SPConfig.i(stack.is(Maintenance.FLINT_DRESSER)?"Flint dresser durability":"Diamond dresser durability");
        // An override takes priority, clamped to 1–1,000,000. Once the override is gone, the saved
        // original comes back only when no built-in maximum applies, and its record is removed
        // either way.
        if (o.has("durability")) { if (!saved.has("durability")) saved.addProperty("durability",stack.getMaxDamage()); maximum = ConfigValues.bounded(o,"durability",maximum,1,1000000); }
        else if (saved.has("durability")) { if (maximum==0) maximum = saved.get("durability").getAsInt(); saved.remove("durability"); }
        // Only single, unstacked items are changed. BrokenEquipment.remember is called before the
        // change. Damage is capped at maximum-1, so damage 240 under a new maximum of 100 becomes
        // 99.
        if (maximum>0 && stack.getCount()==1 && stack.getMaxDamage()!=maximum) { BrokenEquipment.remember(stack); stack.set(net.minecraft.core.component.DataComponents.MAX_DAMAGE,maximum); stack.set(net.minecraft.core.component.DataComponents.MAX_STACK_SIZE,1); stack.setDamageValue(Math.min(stack.getDamageValue(),maximum-1)); }
        net.minecraft.world.item.component.ItemAttributeModifiers modifiers = stack.get(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS);
        // Even without modifiers, the durability backup must still be written.
        if (modifiers==null) { backup(stack,backupKey,before,saved); return; }
        net.minecraft.world.item.component.ItemAttributeModifiers.Builder builder = net.minecraft.world.item.component.ItemAttributeModifiers.builder(); boolean changed=false;
        for (var entry : modifiers.modifiers()) {
            // Attributes outside these four get a null key and pass through unchanged.
            String key = entry.attribute().equals(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE)?"damage":entry.attribute().equals(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_SPEED)?"attackSpeed":entry.attribute().equals(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR)?"armor":entry.attribute().equals(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR_TOUGHNESS)?"toughness":null;
            // The backup key joins the modifier ID, slot and attribute, so the same modifier in two slots,
            // or armor and toughness under one armor ID, is restored separately.
            net.minecraft.world.entity.ai.attributes.AttributeModifier mod = entry.modifier(); String record=mod.id()+"@"+entry.slot().name()+"@"+key;
            // Configured damage and attack speed are totals; the modifier is relative to the base 1 damage and 4 speed
            if (key!=null && mod.operation()==net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE) { if (o.has(key)) { if (!saved.has(record)) saved.addProperty(record,mod.amount()); double value=o.get(key).getAsDouble(); if (key.equals("damage")) value--; if (key.equals("attackSpeed")) value-=4; changed |= value!=mod.amount(); mod=new net.minecraft.world.entity.ai.attributes.AttributeModifier(mod.id(),value,mod.operation()); } else if (saved.has(record)) { double value=saved.get(record).getAsDouble(); changed |= value!=mod.amount(); mod=new net.minecraft.world.entity.ai.attributes.AttributeModifier(mod.id(),value,mod.operation()); saved.remove(record); } }
            // Every entry is added again with its original attribute and slot. A configured damage
            // of 7 becomes a modifier of 6, and attackSpeed 1.6 becomes -2.4.
            builder.add(entry.attribute(),mod,entry.slot());
        }
        // The rebuilt modifiers are stored only if some amount differed. The backup call runs
        // every time.
        if (changed) stack.set(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS,builder.build()); backup(stack,backupKey,before,saved);
    }

    private static void backup(ItemStack stack,String key,String before,JsonObject saved) {
        // An empty backup removes the key. Text that is unchanged skips the component write.
        String after = saved.isEmpty()?"":saved.toString(); if (after.equals(before)) return;
        net.minecraft.world.item.component.CustomData.update(net.minecraft.core.component.DataComponents.CUSTOM_DATA,stack,tag -> { if (after.isEmpty()) tag.remove(key); else tag.putString(key,after); });
    }

    public static double stat(Item item, String key, double fallback) {
        JsonObject map=SPConfig.o("Per-tier gear statistics"); String id=net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(item).toString();
        // Gives the fallback when the item has no entry or the entry lacks this stat.
        return map.has(id)&&map.getAsJsonObject(id).has(key)?map.getAsJsonObject(id).get(key).getAsDouble():fallback;
    }
    /**
     * Returns true if any enabled tier rule names this stack's item as its material. Rules without
     * enabled count as enabled.
     */
    public static boolean upgradeMaterial(ItemStack stack) { String id=ConfigValues.id(stack); for (var entry:SPConfig.o("Tier order and upgrade requirements").entrySet()) { JsonObject rule=entry.getValue().getAsJsonObject(); if (ConfigValues.flag(rule,"enabled",true)&&rule.has("material")&&rule.get("material").getAsString().equals(id)) return true; } return false; }
    private ConfigOverrides() {}
}

/*
 * Rebalances vanilla gear while its item properties are built. Gold humanoid armor gets a
 * replacement material with new per-piece defense, durability and toughness. Copper swords, gold
 * axes, gold hoes and spears of the seven listed tiers get their attack damage and speed modifiers
 * replaced after the vanilla builder method has set them. All of these replacement attributes come
 * from one helper, which takes total damage and converts it to a modifier.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Item.Properties.class)
public abstract class GearPropertiesMixin {
    /**
     * argsOnly with ordinal 0 rewrites the first ArmorMaterial parameter before humanoidArmor
     * reads it, so every gold piece built this way gets the new material.
     */
    @ModifyVariable(method = "humanoidArmor", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private ArmorMaterial balanceGoldArmor(ArmorMaterial value) {
        // This is an identity check against the vanilla constant, so a distinct material with
        // equal contents passes through unchanged.
        if (value != ArmorMaterials.GOLD) return value;

        // The original map is copied into a mutable HashMap so entries can be overwritten;
        // Map.copyOf makes the result unmodifiable again.
        Map<ArmorType, Integer> defense = new HashMap<>(value.defense());
        // Defense becomes 3, 7, 6 and 3 for helmet, chestplate, leggings and boots, 19 in total;
        // any other armor type in the original map keeps its value.
        defense.put(ArmorType.HELMET, 3);
        defense.put(ArmorType.CHESTPLATE, 7);
        defense.put(ArmorType.LEGGINGS, 6);
        defense.put(ArmorType.BOOTS, 3);
        // 24 is the durability argument and 1.0F the toughness. Enchantability, sound, knockback
        // resistance, repair ingredient and asset id are kept from gold.
        return new ArmorMaterial(24, Map.copyOf(defense), value.enchantmentValue(), value.equipSound(), 1.0F, value.knockbackResistance(), value.repairIngredient(), value.assetId());
    }

    @Inject(method = "sword", at = @At("RETURN"))
    private void balanceCopperSword(ToolMaterial tier, float bonusDamage, float speed, CallbackInfoReturnable<Item.Properties> callback) {
        // The returned Properties object is changed in place after the vanilla method has set its
        // attributes. The copper sword gets 5.5 total damage and keeps the vanilla speed argument.
        if (tier == ToolMaterial.COPPER) callback.getReturnValue().attributes(smithingProgression$attributes(5.5D, speed));
    }

    @Inject(method = "axe", at = @At("RETURN"))
    private void balanceGoldAxe(ToolMaterial tier, float attackDamage, float speed, CallbackInfoReturnable<Item.Properties> callback) {
        // The gold axe gets 9.0 total damage and keeps the vanilla speed argument.
        if (tier == ToolMaterial.GOLD) callback.getReturnValue().attributes(smithingProgression$attributes(9.0D, speed));
    }

    @Inject(method = "hoe", at = @At("RETURN"))
    private void balanceGoldHoe(ToolMaterial tier, float attackDamage, float speed, CallbackInfoReturnable<Item.Properties> callback) {
        // The gold hoe gets 1.0 total damage, which is a damage modifier of 0. Its speed modifier
        // is fixed at -0.5 whatever vanilla passes, so the base 4 gives 3.5 attacks per second.
        if (tier == ToolMaterial.GOLD) callback.getReturnValue().attributes(smithingProgression$attributes(1.0D, -0.5F));
    }

    @Inject(method = "spear", at = @At("RETURN"))
    private void balanceSpears(ToolMaterial tier, float attackDuration, float damageMultiplier, float delay, float dismountTime, float dismountThreshold, float knockbackTime, float knockbackThreshold, float damageTime, float damageThreshold, CallbackInfoReturnable<Item.Properties> callback) {
        // Damage is 2 plus the index: wood 2, stone 3, copper 4, iron 5, gold 6, diamond 7,
        // netherite 8. A material not in the list gives -1 and keeps the vanilla attributes.
        int tierIndex = List.of(ToolMaterial.WOOD, ToolMaterial.STONE, ToolMaterial.COPPER, ToolMaterial.IRON, ToolMaterial.GOLD, ToolMaterial.DIAMOND, ToolMaterial.NETHERITE).indexOf(tier);
        if (tierIndex >= 0) {
            // Attack speed is 1/attackDuration on top of the base 4 after the -4; for example
            // attackDuration 0.5 gives 2 attacks per second.
            callback.getReturnValue().attributes(smithingProgression$attributes(2.0D + tierIndex, (1.0F / attackDuration) - 4.0F));
        }
    }

    /**
     * Subtracts 1 from damage because attack damage starts from a base of 1, so passing 5.5 yields
     * a modifier of 4.5 and a 5.5 total. Speed is added as given. Both modifiers use Item's base
     * ids and apply only in the main hand.
     */
    @Unique
    private static ItemAttributeModifiers smithingProgression$attributes(double damage, float speed) {
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID, damage - 1.0D, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(Item.BASE_ATTACK_SPEED_ID, speed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .build();
    }
}

// Stand-in for Minecraft's ArmorMaterials: the vanilla armor materials.
package net.minecraft.world.item.equipment;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;

public interface ArmorMaterials {
    ArmorMaterial LEATHER = create(5, 1, 2, 3, 1, 15, SoundEvents.ARMOR_EQUIP_LEATHER, 0, 0, "repairs_leather_armor", EquipmentAssets.LEATHER);
    ArmorMaterial COPPER = create(11, 1, 3, 4, 2, 8, SoundEvents.ARMOR_EQUIP_COPPER, 0, 0, "repairs_copper_armor", EquipmentAssets.COPPER);
    ArmorMaterial CHAINMAIL = create(15, 1, 4, 5, 2, 12, SoundEvents.ARMOR_EQUIP_CHAIN, 0, 0, "repairs_chain_armor", EquipmentAssets.CHAINMAIL);
    ArmorMaterial IRON = create(15, 2, 5, 6, 2, 9, SoundEvents.ARMOR_EQUIP_IRON, 0, 0, "repairs_iron_armor", EquipmentAssets.IRON);
    ArmorMaterial GOLD = create(7, 1, 3, 5, 2, 25, SoundEvents.ARMOR_EQUIP_GOLD, 0, 0, "repairs_gold_armor", EquipmentAssets.GOLD);
    ArmorMaterial DIAMOND = create(33, 3, 6, 8, 3, 10, SoundEvents.ARMOR_EQUIP_DIAMOND, 2, 0, "repairs_diamond_armor", EquipmentAssets.DIAMOND);
    ArmorMaterial NETHERITE = create(37, 3, 6, 8, 3, 15, SoundEvents.ARMOR_EQUIP_NETHERITE, 3, 0.1F, "repairs_netherite_armor", EquipmentAssets.NETHERITE);

    private static ArmorMaterial create(int durability, int boots, int leggings, int chestplate, int helmet, int enchantment,
            Holder<SoundEvent> sound, float toughness, float knockback, String repairTag, ResourceKey<EquipmentAsset> asset) {
        // BODY copies the chestplate defense here (iron 6, diamond 8); Minecraft gives body armor
        // its own values (iron 5, gold 7, diamond 11).
        Map<ArmorType, Integer> defense = Map.of(ArmorType.BOOTS, boots, ArmorType.LEGGINGS, leggings,
                ArmorType.CHESTPLATE, chestplate, ArmorType.HELMET, helmet, ArmorType.BODY, chestplate);
        return new ArmorMaterial(durability, defense, enchantment, sound, toughness, knockback,
                TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(repairTag)), asset);
    }
}

// Stand-in for Minecraft's EquipmentAssets: the keys of the vanilla armor equipment assets.
package net.minecraft.world.item.equipment;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface EquipmentAssets {
    ResourceKey<Registry<EquipmentAsset>> ROOT_ID = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("equipment_asset"));
    ResourceKey<EquipmentAsset> LEATHER = create("leather");
    ResourceKey<EquipmentAsset> COPPER = create("copper");
    ResourceKey<EquipmentAsset> CHAINMAIL = create("chainmail");
    ResourceKey<EquipmentAsset> IRON = create("iron");
    ResourceKey<EquipmentAsset> GOLD = create("gold");
    ResourceKey<EquipmentAsset> DIAMOND = create("diamond");
    ResourceKey<EquipmentAsset> NETHERITE = create("netherite");

    static ResourceKey<EquipmentAsset> create(String name) { return ResourceKey.create(ROOT_ID, Identifier.withDefaultNamespace(name)); }
}
